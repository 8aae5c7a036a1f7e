#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources):  native-stubs.sh <basedir> <build-dir> [<jdk-home>]
# Builds the C stand-ins in stubs/native with the host gcc into <build-dir>/native/lib<name>.so,
# one file for each name the Java code passes to System.loadLibrary. Surefire puts that directory
# on java.library.path.
set -euo pipefail
SRC=$(cd "$1" && pwd)/stubs/native
OUT=$(mkdir -p "$2/native" && cd "$2/native" && pwd)
JDK=${3:-}
[ -f "$JDK/include/jni.h" ] || JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")

build() {  # build <library name> <sources...>
  local name=$1; shift
  gcc -shared -fPIC -O2 -Wall -fvisibility=hidden -I"$JDK/include" -I"$JDK/include/linux" \
      -o "$OUT/lib$name.so" "$@" "$SRC/handles.c" -pthread
}
build xlmediasdk_jni "$SRC/xlmediasdk_jni.c"
build ffmpeg_vclip_49 "$SRC/segment_muxer.c"
build aplayer_android_1.2.2.317 "$SRC/segment_muxer.c"
