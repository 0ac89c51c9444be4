#!/system/bin/sh
# Shizuku preset: starts the server
exec /data/local/tmp/motionelf_server
