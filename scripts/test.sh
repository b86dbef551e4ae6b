#!/bin/bash
# Builds the program and runs all tests: installs and starts what they need on this machine
# (MariaDB with the sample data, Xvfb for the windows, SWI-Prolog for the knowledge bases), then
# runs Maven.
set -e
cd "$(dirname "$0")/.."
SUDO=
[ "$(id -u)" = 0 ] || SUDO=sudo
need() {
	command -v "$1" >/dev/null 2>&1 && return
	[ -n "$APT_UPDATED" ] || { $SUDO apt-get update -q; APT_UPDATED=1; }
	$SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q "$2"
}
bash scripts/db.sh
need xvfb-run xvfb
need xauth xauth
need swipl swi-prolog-nox
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a mvn -B test "$@"
fi
exec mvn -B test "$@"
