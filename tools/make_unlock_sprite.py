#!/usr/bin/env python3
"""Writes the blank placeholder flash sprites in the format that com.gl.cache.FlashSprite.loadSpBin reads:
<name>.bin holds the number of parts (1), <name>_0.bin the data (one image, one frame per id the code plays, each
frame named by its id with one sub-frame drawing that image once), <name>.sp the image (a PNG, not flipped) and
<name>.xbin its flags (FlashSprite draws image 0 at the size its first flag holds, width << 12 | height: its own).
- src/main/assets/Scene/SPRITE/unlock.bin: the built-in scene's slide unlock (frame 0, the scripts' readyAction/movestartAction ids);
- src/main/assets/LOC_SPRITE/: the engine's own sprites, cj_loading (HelpScene, frames 0-4), tx_load_yuan (DiySceneObject,
  frame 0), jc_jiesuoqidong (the DIY guide in SceneMode/SceneLoader, frames 0-1) and ui_shoudian (LampRemind, frames 0-4;
  its image covers the torch switch LampRemind answers taps in: 100 x 189 above the point the sprite is placed at).
Run from the project root: python3 tools/make_unlock_sprite.py"""
import os, struct, zlib

assets = os.path.join('src', 'main', 'assets')

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def blank_png(w, h):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + b'\0' * 4 * w for _ in range(h))   # transparent RGBA
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

def sprite(folder, name, png, frames, x=0, y=0):
    """One image drawn once at (x, y) from the sprite's position, in each of the frames (ids)."""
    w, h = struct.unpack('>II', png[16:24])
    d = b''
    d += struct.pack('>b', 0)            # format flags (zoom mode, format): none
    d += struct.pack('>?', False)        # images are not byte-flipped
    d += struct.pack('>h', 1) + utf(name + '.png')   # image names (loaded as <name>.sp)
    d += struct.pack('>h', 0)            # series: none
    d += struct.pack('>i', len(frames))  # frame (animation) count
    for i, f in enumerate(frames):
        d += utf(str(f)) + struct.pack('>i', i)       # frame name (its id) -> index
    for f in frames:
        d += struct.pack('>i', 1)        # sub-frames
        d += struct.pack('>ff', 0, 0)    # reference point
        # sub-frame 0: one vertex of 8 values
        d += struct.pack('>ii', 1, 8)
        d += struct.pack('>ffff', x, y, w, h)            # bounds: x, y, width, height
        d += struct.pack('>8f', 0, 1, 0, 0, 1, x, y, 1)  # image 0, matrix a b c d = identity, tx ty, alpha 1
        # sub-frame 0 vertex arrays: one of 4 values
        d += struct.pack('>ii', 1, 4)
        d += struct.pack('>ffff', x, y, w, h)
    out = os.path.join(assets, folder)
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, name + '.bin'), 'wb').write(bytes([1]))
    open(os.path.join(out, name + '_0.bin'), 'wb').write(d)
    open(os.path.join(out, name + '.sp'), 'wb').write(png)
    open(os.path.join(out, name + '.xbin'), 'wb').write(struct.pack('>hi', 1, w << 12 | h))

sprite(os.path.join('Scene', 'SPRITE'), 'unlock', open(os.path.join(assets, 'Scene', 'IMAGE', 'unlock_fore.png'), 'rb').read(), [0])
sprite('LOC_SPRITE', 'cj_loading', blank_png(4, 4), [0, 1, 2, 3, 4])
sprite('LOC_SPRITE', 'tx_load_yuan', blank_png(4, 4), [0])
sprite('LOC_SPRITE', 'jc_jiesuoqidong', blank_png(4, 4), [0, 1])
sprite('LOC_SPRITE', 'ui_shoudian', blank_png(100, 189), [0, 1, 2, 3, 4], -50, -189)
