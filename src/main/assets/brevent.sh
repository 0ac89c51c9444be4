#!/system/bin/sh
# Brevent preset: starts the server
exec /data/local/tmp/motionelf_server
