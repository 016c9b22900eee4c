#!/usr/bin/env bash
# Makes the stub server's key pair (target/stub/server.p12) for every host in stubs/server/hosts,
# and a trust store holding its certificate (target/stub/trust.p12) for the JVM that runs the app.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stub
[ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt stubs/server/hosts ] && exit 0
rm -rf "$out" && mkdir -p "$out"
san=$(grep -v '^#' stubs/server/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub.example" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/trust.p12" -storetype PKCS12 \
  -storepass changeit >/dev/null 2>&1
