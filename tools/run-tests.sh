#!/usr/bin/env bash
# One command from a clean checkout: Debian's aapt, framework-res and unzip if missing, then Maven.
# Extra arguments go to mvn (e.g. -Dmaven.repo.local=/tmp/empty-m2, -Dtest=AppStartTest).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
exec mvn -B test "$@"
