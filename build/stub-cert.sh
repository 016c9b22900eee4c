#!/usr/bin/env bash
# Makes the stub server's key pair (target/stub/server.p12) for every host in stubs/server/hosts,
# a trust store holding its certificate (target/stub/trust.p12) for the JVM that runs the app, and
# the hosts file that JVM reads (target/stub/hosts): the same hosts on a loopback address of this
# checkout's own, so that test runs of several checkouts on one machine each reach their own stub.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stub
[ -f "$out/hosts" ] && [ "$out/hosts" -nt stubs/server/hosts ] && exit 0
rm -rf "$out" && mkdir -p "$out"
sum=$(pwd | cksum | cut -d' ' -f1)
sed "s/^127\.0\.0\.1 /127.0.$((sum % 250 + 1)).1 /" stubs/server/hosts > "$out/hosts.tmp"
san=$(grep -v '^#' stubs/server/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub.example" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/trust.p12" -storetype PKCS12 \
  -storepass changeit >/dev/null 2>&1
mv "$out/hosts.tmp" "$out/hosts"
