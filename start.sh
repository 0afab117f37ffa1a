#!/usr/bin/env bash
# Starts the stand-in host with the mod: builds, then runs the launcher, which reads console lines
# from standard input (`./start.sh < script.txt` works too).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime >&2
exec java -cp "target/classes:$(cat target/classpath.txt)" host.Launcher "$@"
