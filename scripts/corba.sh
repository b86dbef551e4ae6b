#!/bin/bash
# Runs the CORBA query service on this machine: MariaDB with the sample data (scripts/db.sh), the
# naming server on port $CORBA_PORT (1050), corba.QueryServer, then corba.QueryClient once. The
# naming server and the query server are stopped when the client is done; their output goes to
# target/nameserver.log and target/queryserver.log. Everything listens on localhost only.
set -e
cd "$(dirname "$0")/.."
PORT=${CORBA_PORT:-1050}
bash scripts/db.sh
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/cp.txt
JAVA="java -Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true
	-Dcom.sun.corba.ee.ORBServerHost=localhost -cp target/classes:$(cat target/cp.txt)"
ORB="-ORBInitialPort $PORT -ORBInitialHost localhost"
# waitfor LOG TEXT PID: waits until the process prints TEXT, fails if it ends first
waitfor() {
	until grep -q "$2" "$1"; do
		kill -0 "$3" 2>/dev/null || { cat "$1"; exit 1; }
		sleep 1
	done
	grep "$2" "$1"
}
$JAVA com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer -ORBInitialPort $PORT \
	>target/nameserver.log 2>&1 &
NS=$!
trap 'kill $SERVER $NS 2>/dev/null' EXIT
waitfor target/nameserver.log Ready. $NS
$JAVA corba.QueryServer $ORB >target/queryserver.log 2>&1 &
SERVER=$!
waitfor target/queryserver.log "ready and waiting" $SERVER
$JAVA corba.QueryClient $ORB
