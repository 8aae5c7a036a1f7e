#!/bin/sh
# Starts the app under Robolectric from its manifest, with the stub server (README, "Start").
# tools/start.sh [vclip://link]   prints each screen the app opens and saves target/start/N-Screen.png
cd "$(dirname "$0")/.." && exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.link="${1:-}" -DtrimStackTrace=false
