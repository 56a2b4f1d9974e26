#!/bin/sh
# Packs the two companion-app stand-ins into src/main/assets/apk/ (Home.apk, DockOneLock.apk) with Debian's aapt.
# Run from the project root; the APKs are committed, so the build does not need this step.
set -e
for app in home:Home dockonelock:DockOneLock; do
  aapt package -f -M "stubs/companion-apks/${app%%:*}/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -F "src/main/assets/apk/${app#*:}.apk"
done
