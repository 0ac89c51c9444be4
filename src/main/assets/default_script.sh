#!/system/bin/sh
# default preset: starts the server
exec /data/local/tmp/motionelf_server
