#!/bin/sh
# Starts the program the way its host runs it: the back-end stand-in from stubs/ in the
# background, then the app under Robolectric from its launcher activity (the Launcher class),
# pointed at that server through the base-URL setting. Stops the server when the app run ends.
# Usage: sh tools/start.sh [PORT]   (after the README's build command)
set -eu
PORT=${1:-8090}
cd "$(dirname "$0")/.."
python3 stubs/backend/server.py "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dpolicevts.baseUrl="http://127.0.0.1:$PORT/ppbms/"
