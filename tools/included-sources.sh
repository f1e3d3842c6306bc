#!/usr/bin/env bash
# Copies src/main/java into <builddir>/included-sources, less the files that excluded-sources.txt lists
# (one path a line, relative to src/main/java; '#' starts a comment): those don't compile yet.
# usage: included-sources.sh <basedir> <builddir>
set -euo pipefail
BASE=$1; OUT=$2/included-sources
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
if [ -f "$BASE/excluded-sources.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/excluded-sources.txt" | while read -r f; do
    [ -n "$f" ] && rm -f "$OUT/$f"
  done
fi
exit 0
