#!/bin/bash
# Installs what the build needs: Debian's aapt, the framework resources it links against, and ffmpeg
# (the mobile-ffmpeg stand-in in stubs/ runs it).
set -e
if ! command -v aapt >/dev/null || ! command -v ffmpeg >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
    $SUDO apt-get update
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y aapt android-framework-res ffmpeg
fi
