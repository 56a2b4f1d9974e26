#!/usr/bin/env python3
"""Writes the flash sprites in the format that com.gl.cache.FlashSprite.loadSpBin reads, from their images (<name>.sp,
PNGs, not flipped) that tools/make_placeholder_art.py writes and then runs this: <name>.bin holds the number of parts (1),
<name>_0.bin the data (the image names, one frame per id the code plays, each frame named by its id with one sub-frame
drawing one of the images once) and <name>.xbin the images' flags (FlashSprite draws an image at the size its flag
holds, width << 12 | height: its own).
- src/main/assets/Scene/SPRITE/unlock.bin: the built-in scene's slide unlock handle (frame 0, the scripts' readyAction/movestartAction ids);
- src/main/assets/LOC_SPRITE/: the engine's own sprites, cj_loading (HelpScene, frames 0-4, centred on the 480 x 800 screen),
  tx_load_yuan (DiySceneObject, frame 0, centred on its point), jc_jiesuoqidong (the DIY guide in SceneMode/SceneLoader,
  frames 0-1) and ui_shoudian (LampRemind: frames 0, 1 and 4 the torch off, 2 and 3 on; its image covers the torch
  switch LampRemind answers taps in: 100 x 189 above the point the sprite is placed at).
Run from the project root: python3 tools/make_unlock_sprite.py"""
import os, struct, zlib

assets = os.path.join('src', 'main', 'assets')

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def sprite(folder, name, frames, x=0, y=0, images=None):
    """One of the images (default: the sprite's own) drawn once at (x, y) from the sprite's position in each frame
    (frames: ids, or (id, image index) pairs)."""
    out = os.path.join(assets, folder)
    images = images or [name]
    pngs = [open(os.path.join(out, i + '.sp'), 'rb').read() for i in images]
    w, h = struct.unpack('>II', pngs[0][16:24])
    frames = [f if isinstance(f, tuple) else (f, 0) for f in frames]
    d = b''
    d += struct.pack('>b', 0)            # format flags (zoom mode, format): none
    d += struct.pack('>?', False)        # images are not byte-flipped
    d += struct.pack('>h', len(images)) + b''.join(utf(i + '.png') for i in images)   # image names (loaded as <name>.sp)
    d += struct.pack('>h', 0)            # series: none
    d += struct.pack('>i', len(frames))  # frame (animation) count
    for i, (f, image) in enumerate(frames):
        d += utf(str(f)) + struct.pack('>i', i)       # frame name (its id) -> index
    for f, image in frames:
        d += struct.pack('>i', 1)        # sub-frames
        d += struct.pack('>ff', 0, 0)    # reference point
        # sub-frame 0: one vertex of 8 values
        d += struct.pack('>ii', 1, 8)
        d += struct.pack('>ffff', x, y, w, h)            # bounds: x, y, width, height
        d += struct.pack('>8f', image, 1, 0, 0, 1, x, y, 1)  # image, matrix a b c d = identity, tx ty, alpha 1
        # sub-frame 0 vertex arrays: one of 4 values
        d += struct.pack('>ii', 1, 4)
        d += struct.pack('>ffff', x, y, w, h)
    open(os.path.join(out, name + '.bin'), 'wb').write(bytes([1]))
    open(os.path.join(out, name + '_0.bin'), 'wb').write(d)
    open(os.path.join(out, name + '.xbin'), 'wb').write(struct.pack('>h', len(images)) + struct.pack('>i', w << 12 | h) * len(images))

sprite(os.path.join('Scene', 'SPRITE'), 'unlock', [0])
sprite('LOC_SPRITE', 'cj_loading', [0, 1, 2, 3, 4], 192, 352)
sprite('LOC_SPRITE', 'tx_load_yuan', [0], -32, -32)
sprite('LOC_SPRITE', 'jc_jiesuoqidong', [0, 1], -80, -20)
sprite('LOC_SPRITE', 'ui_shoudian', [(0, 0), (1, 0), (2, 1), (3, 1), (4, 0)], -50, -189, ['ui_shoudian', 'ui_shoudian_on'])
