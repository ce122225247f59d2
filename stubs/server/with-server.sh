#!/usr/bin/env bash
# Runs a command with the app-list server stand-in (AppListServer.java beside this file) up on this
# machine, and stops the server afterwards. Usage, from anywhere: stubs/server/with-server.sh CMD...
cd "$(dirname "$0")/../.." || exit 1
java stubs/server/AppListServer.java &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  (echo >/dev/tcp/127.0.0.1/8765) 2>/dev/null && break
  kill -0 $server 2>/dev/null || { echo "app-list stand-in did not start" >&2; exit 1; }
  sleep 0.2
done
"$@"
