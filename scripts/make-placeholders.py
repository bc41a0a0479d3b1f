#!/usr/bin/env python3
"""Makes the app's placeholder resources: one small solid-shape PNG per drawable and a short
alarm tone. Standard library only (zlib, struct, wave, math). The outputs are committed; the build
does not run this script.

    python3 scripts/make-placeholders.py

writes src/main/res/drawable/<name>.png and src/main/res/raw/alarm.wav below the project root.
"""

import math
import os
import struct
import wave
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DRAWABLE_DIR = os.path.join(ROOT, "src", "main", "res", "drawable")
RAW_DIR = os.path.join(ROOT, "src", "main", "res", "raw")

SIZE = 48

# name: (shape, RGB). Each drawable gets its own colour so they can be told apart on screen.
# edt_blu is the selected tab background (blue), edt_text_rec the unselected one (light grey).
DRAWABLES = {
    "bank":         ("square", (0x00, 0x69, 0x5C)),  # dark teal
    "edt_blu":      ("square", (0x19, 0x76, 0xD2)),  # blue
    "edt_text_rec": ("square", (0xE0, 0xE0, 0xE0)),  # light grey
    "g_pay":        ("circle", (0x34, 0xA8, 0x53)),  # green
    "loading":      ("circle", (0xBD, 0xBD, 0xBD)),  # grey
    "loc_size":     ("circle", (0xFF, 0x98, 0x00)),  # orange
    "logo":         ("circle", (0xC6, 0x28, 0x28)),  # red
    "ludo_icon":    ("square", (0xFB, 0xC0, 0x2D)),  # yellow
    "not_found":    ("square", (0x79, 0x55, 0x48)),  # brown
    "paytm":        ("circle", (0x00, 0xB9, 0xF1)),  # sky blue
    "phone_pe":     ("circle", (0x5F, 0x25, 0x9F)),  # purple
    "upi":          ("square", (0xEF, 0x6C, 0x00)),  # dark orange
    "user":         ("circle", (0x60, 0x7D, 0x8B)),  # blue grey
}


def png_chunk(kind, data):
    body = kind + data
    return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)


def make_png(shape, rgb, size=SIZE):
    """RGBA PNG: a filled square covering the image, or a filled circle on transparency."""
    r, g, b = rgb
    centre = (size - 1) / 2.0
    radius = size / 2.0 - 1
    rows = []
    for y in range(size):
        row = bytearray([0])  # filter type 0 (none)
        for x in range(size):
            if shape == "square":
                inside = True
            else:
                inside = (x - centre) ** 2 + (y - centre) ** 2 <= radius ** 2
            row += bytes((r, g, b, 255)) if inside else bytes((0, 0, 0, 0))
        rows.append(bytes(row))
    header = struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0)  # 8-bit RGBA
    return (b"\x89PNG\r\n\x1a\n"
            + png_chunk(b"IHDR", header)
            + png_chunk(b"IDAT", zlib.compress(b"".join(rows), 9))
            + png_chunk(b"IEND", b""))


def make_alarm(path, seconds=0.3, rate=8000, freq=880.0):
    """16-bit mono sine tone with a short fade in and out so it does not click."""
    frames = int(seconds * rate)
    fade = int(0.02 * rate)
    samples = bytearray()
    for i in range(frames):
        gain = min(1.0, i / fade, (frames - 1 - i) / fade)
        value = int(0.6 * 32767 * gain * math.sin(2 * math.pi * freq * i / rate))
        samples += struct.pack("<h", value)
    with wave.open(path, "wb") as out:
        out.setnchannels(1)
        out.setsampwidth(2)
        out.setframerate(rate)
        out.writeframes(bytes(samples))


def main():
    os.makedirs(DRAWABLE_DIR, exist_ok=True)
    os.makedirs(RAW_DIR, exist_ok=True)
    for name, (shape, rgb) in DRAWABLES.items():
        with open(os.path.join(DRAWABLE_DIR, name + ".png"), "wb") as out:
            out.write(make_png(shape, rgb))
    make_alarm(os.path.join(RAW_DIR, "alarm.wav"))


if __name__ == "__main__":
    main()
