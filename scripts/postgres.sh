#!/usr/bin/env bash
# Installs (from Debian's packages) and starts a local PostgreSQL on 127.0.0.1:5432,
# with the role and database the service uses (adbm/adbm).
set -euo pipefail
if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main status >/dev/null 2>&1 || pg_ctlcluster "$ver" main start
for i in $(seq 1 30); do su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
su postgres -c "psql -qAtc \"select 1 from pg_roles where rolname='adbm'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"create role adbm login password 'adbm'\""
su postgres -c "psql -qAtc \"select 1 from pg_database where datname='adbm'\"" | grep -q 1 \
  || su postgres -c "createdb -O adbm adbm"
