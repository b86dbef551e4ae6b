#!/bin/bash
# Installs MariaDB where it is missing, starts it on this machine and (re)loads the schema and
# sample data from src/main/resources/db: the main database "fipm" (games, stored queries,
# column types) and one database "fipm_<game>" per sample episode, for the user fipm/fipm that
# the program's defaults use. Re-running drops and reloads these databases.
set -e
cd "$(dirname "$0")/.."
SUDO=
[ "$(id -u)" = 0 ] || SUDO=sudo
if [ ! -x /usr/sbin/mariadbd ] && [ ! -x /usr/sbin/mysqld ]; then
	$SUDO apt-get update -q
	$SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
	$SUDO mkdir -p /run/mysqld
	$SUDO chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || $SUDO mariadb-install-db --user=mysql >/dev/null
	$SUDO setsid mysqld_safe </dev/null >/dev/null 2>&1 &
	for i in $(seq 60); do
		$SUDO mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
	$SUDO mariadb-admin ping >/dev/null
fi
DB=src/main/resources/db
{
	echo "DROP DATABASE IF EXISTS fipm; CREATE DATABASE fipm;"
	echo "CREATE USER IF NOT EXISTS 'fipm'@'localhost' IDENTIFIED BY 'fipm';"
	echo "CREATE USER IF NOT EXISTS 'fipm'@'127.0.0.1' IDENTIFIED BY 'fipm';"
	echo "GRANT ALL ON \`fipm%\`.* TO 'fipm'@'localhost', 'fipm'@'127.0.0.1';"
	echo "USE fipm;"
	cat $DB/main.sql
	for f in $DB/episode[0-9]*.sql; do
		name=fipm_$(basename "$f" .sql)
		echo "DROP DATABASE IF EXISTS $name; CREATE DATABASE $name; USE $name;"
		cat $DB/episode.sql "$f"
	done
} | $SUDO mariadb
echo "MariaDB ready: jdbc:mariadb://localhost:3306/fipm (user fipm)"
