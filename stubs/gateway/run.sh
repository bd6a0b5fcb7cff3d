#!/usr/bin/env bash
# Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
# Compiles stubs/gateway/*.java (JDK 17, no libraries) into a temporary folder and runs it.
# Usage: bash stubs/gateway/run.sh [host] [dataFile]    (default 127.0.0.1 and stubs/gateway/gateway.data)
# Ports on that host: 49000 panel, 49081 scene pictures, 49080 HTTP, 49001 control (try: nc 127.0.0.1 49001).
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
OUT="$(mktemp -d "${TMPDIR:-/tmp}/gateway-stand-in.XXXXXX")"
trap 'rm -rf "$OUT"' EXIT
javac -encoding UTF-8 -d "$OUT" "$DIR"/*.java
cp "$DIR/gateway.data" "$OUT/gateway/gateway.data"   # the fallback "next to the class" when not run from the repo root
java -Djava.awt.headless=true -cp "$OUT" gateway.Gateway "$@"
