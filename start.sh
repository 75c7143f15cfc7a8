#!/usr/bin/env bash
# Builds the three parts and the stand-ins (no tests), then starts the host: one single-player world with
# the stand-in servers on 127.0.0.1, reading the player's chat, /commands and host words from the console.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=cp.txt -Dmdep.includeScope=test
mkdir -p run
cd run
exec java -javaagent:../stubs/target/stubs-1.0.jar \
  -cp "../003_verity/target/classes:$(cat ../003_verity/cp.txt)" host.Host "$@"
