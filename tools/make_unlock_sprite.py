#!/usr/bin/env python3
"""Writes the built-in scene's slide-unlock flash sprite, src/main/assets/Scene/SPRITE/unlock.bin, in the format that
com.gl.cache.FlashSprite.loadSpBin reads: unlock.bin holds the number of parts (1), unlock_0.bin the data (one image,
one frame named "0" (the scripts' readyAction/movestartAction ids) with one sub-frame drawing that image once), and unlock.sp the image (a PNG, not flipped).
Run from the project root: python3 tools/make_unlock_sprite.py"""
import os, struct, shutil

root = os.path.join('src', 'main', 'assets', 'Scene')
out = os.path.join(root, 'SPRITE')
os.makedirs(out, exist_ok=True)
image = os.path.join(root, 'IMAGE', 'unlock_fore.png')   # a blank placeholder PNG
png = open(image, 'rb').read()
w, h = struct.unpack('>II', png[16:24])

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

d = b''
d += struct.pack('>b', 0)            # format flags (zoom mode, format): none
d += struct.pack('>?', False)        # images are not byte-flipped
d += struct.pack('>h', 1) + utf('unlock.png')   # image names (loaded as unlock.sp)
d += struct.pack('>h', 0)            # series: none
d += struct.pack('>i', 1)            # frame (animation) count
d += utf('0') + struct.pack('>i', 0)            # frame name (its id) -> index
# frame 0
d += struct.pack('>i', 1)            # sub-frames
d += struct.pack('>ff', 0, 0)        # reference point
# sub-frame 0: one vertex of 8 values
d += struct.pack('>ii', 1, 8)
d += struct.pack('>ffff', 0, 0, w, h)           # bounds: x, y, width, height
d += struct.pack('>8f', 0, 1, 0, 0, 1, 0, 0, 1)  # image 0, matrix a b c d = identity, tx ty = 0, alpha 1
# sub-frame 0 vertex arrays: one of 4 values
d += struct.pack('>ii', 1, 4)
d += struct.pack('>ffff', 0, 0, w, h)

open(os.path.join(out, 'unlock.bin'), 'wb').write(bytes([1]))
open(os.path.join(out, 'unlock_0.bin'), 'wb').write(d)
shutil.copyfile(image, os.path.join(out, 'unlock.sp'))
