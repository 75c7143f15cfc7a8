#!/usr/bin/env bash
# Builds the three parts and the stand-ins (no tests), then starts the host: one single-player world with
# the stand-in servers on 127.0.0.1, reading the player's chat, /commands and host words from the console.
# The game runs with every part installed; `bash start.sh 001_veritybrain` (or 002_verityvision) runs it
# with only that part (and what it needs) installed.
set -euo pipefail
cd "$(dirname "$0")"
part=${1:-003_verity}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=cp.txt -Dmdep.includeScope=test
mkdir -p run
cd run
exec java -javaagent:../stubs/target/stubs-1.0.jar -cp "../$part/target/classes:$(cat ../$part/cp.txt)" host.Host
