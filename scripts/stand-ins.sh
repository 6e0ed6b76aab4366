#!/usr/bin/env bash
# Starts, in the background, what the service talks to: PostgreSQL with the schema, Eureka, the agent
# stand-ins of two ADB clusters of one shape (adb1 and adb2, 3 hosts each, for DR streams and cluster
# groups) and one ADPG cluster (adpg1, 2 members), and the audit stand-in. Logs and pids go to
# target/stand-ins; `bash scripts/stand-ins.sh stop` stops them.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stand-ins
mkdir -p "$dir"
if [ "${1:-}" = stop ]; then
  for p in "$dir"/*.pid; do [ -f "$p" ] && kill "$(cat "$p")" 2>/dev/null; rm -f "$p"; done
  exit 0
fi
start() { # name, then the command
  local name=$1; shift
  "$@" > "$dir/$name.log" 2>&1 & echo $! > "$dir/$name.pid"
}
await() { # name, then what to wait for in its log
  for _ in $(seq 1 120); do grep -q "$2" "$dir/$1.log" && return 0; sleep 1; done
  echo "$1 did not start, see $dir/$1.log" >&2; exit 1
}
bash scripts/postgres.sh
PGPASSWORD=adbm psql -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -U adbm adbm -f 001_adbm/src/main/resources/db/schema.sql
start eureka java -jar stubs/eureka/target/stub-eureka-1.0.0-SNAPSHOT.jar
for _ in $(seq 1 120); do curl -sf http://127.0.0.1:8761/eureka/apps >/dev/null && break; sleep 1; done
start adb1 java -jar stubs/adbm-agent/target/stub-adbm-agent-1.0.0-SNAPSHOT.jar --eureka http://127.0.0.1:8761/eureka/ \
  --cluster-name adb1 --cluster-guid 6f1c2a9e-0b1d-4c55-9a43-1e2f3a4b5c61 --hosts 3 --port 9100 --version 6.27.1
start adb2 java -jar stubs/adbm-agent/target/stub-adbm-agent-1.0.0-SNAPSHOT.jar --eureka http://127.0.0.1:8761/eureka/ \
  --cluster-name adb2 --cluster-guid 3b8d4f2e-6c1a-4e97-8d05-2a9c7e6f1b43 --hosts 3 --port 9110 --version 6.27.1
start adpg1 java -jar stubs/adpgc-agent/target/stub-adpgc-agent-1.0.0-SNAPSHOT.jar --eureka http://127.0.0.1:8761/eureka/ \
  --cluster-name adpg1 --cluster-guid 0c7e5d4b-8a2f-4e61-b3d9-7f6a5e4d3c21 --hosts 2 --port 9200 --version 16.3
start adbc java stubs/adbc/AdbcStub.java --port 8081 --eureka http://127.0.0.1:8761/eureka/
await adb1 READY; await adb2 READY; await adpg1 READY; await adbc READY
echo "Stand-ins are up: Eureka http://127.0.0.1:8761, clusters adb1 (guid 6f1c2a9e-0b1d-4c55-9a43-1e2f3a4b5c61, ADB 6.27.1)," \
  "adb2 (guid 3b8d4f2e-6c1a-4e97-8d05-2a9c7e6f1b43, ADB 6.27.1)" \
  "and adpg1 (guid 0c7e5d4b-8a2f-4e61-b3d9-7f6a5e4d3c21, ADPG 16.3), audit server http://127.0.0.1:8081"
