#!/usr/bin/env bash
# Builds the app, starts the stand-in gateway (stubs/gateway) and web services (stubs/web) on
# 127.0.0.1, then starts the app under Robolectric from its launcher activity. Leaves
# target/screen.png and target/screen.txt.
# Extra arguments go to Maven, e.g. -Dsignin signs in to the stand-in gateway.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" gateway.StandInGateway stubs/gateway/gateway.json &
gateway=$!
java -cp "target/classes:$(cat target/classpath.txt)" web.StandInWeb stubs/web/update &
web=$!
trap 'kill $gateway $web' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=StartApp "$@"
echo "Screen reached: target/screen.png, its texts: target/screen.txt"
cat target/screen.txt
