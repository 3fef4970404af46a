#!/usr/bin/env bash
# Stand-in for a phone: starts the app under Robolectric (stubs/phone/stubs/Device.java), and the
# server stand-in first when it is not running yet. Usage: stubs/phone.sh ID [LAT LNG | off]
set -eu
cd "$(dirname "$0")/.."
id=${1:-player}; lat=${2:-48.8566}; lng=${3:-2.3522}
[ -f target/test-classes/stubs/Device.class ] || mvn -q -B test-compile
[ -s target/phone.cp ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/phone.cp
if ! (exec 3<>/dev/tcp/127.0.0.1/9000) 2>/dev/null; then
  nohup java -cp target/classes stubs.GameServer > target/server.log 2>&1 &
  sleep 1
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Dphone.id="$id" -Dphone.lat="$lat" -Dphone.lng="$lng" \
  -cp "target/test-classes:target/classes:$(cat target/phone.cp)" org.junit.runner.JUnitCore stubs.Device
