#!/usr/bin/env bash
# Builds if needed, then starts the stand-in server and the app under Robolectric (AppHost), reading
# commands on standard input. Usage: bash tools/start.sh [PORT]
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/cp.txt ] || [ -n "$(find src stubs pom.xml tools -newer target/cp.txt -print -quit)" ]; then
  mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
  touch target/cp.txt
fi
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  -DsocksProxyHost=127.0.0.1 -DsocksProxyPort=1 \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.belsara.racar.AppHost "$@"
