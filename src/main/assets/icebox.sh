#!/system/bin/sh
# IceBox preset: starts the server
exec /data/local/tmp/motionelf_server
