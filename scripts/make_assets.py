#!/usr/bin/env python3
"""Regenerates the app's encoded assets and the content server stand-in's data.

src/main/assets: the params file (XOR-coded with the key AssetCache derives from "rftgyhuj"), the
info map, the offline lists and bundled level, the shaders (each XOR-coded with localAssetsKey).
stubs/content: the stand-in server's catalogue and its level zips, covers and HD line files (kept
plain; the server XOR-codes them with urlImageKey as it sends them).

A level zip holds the coloured picture (path2), the region mask (path4), the line art (path8,
renamed to path6 on unzip), the regions (path7) and the colour groups (path9). The pictures are
grids of cells, one region a cell, coloured by group.
"""
import io
import json
import os
import struct
import zipfile
import zlib

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ASSETS = os.path.join(BASE, 'src', 'main', 'assets')
CONTENT = os.path.join(BASE, 'stubs', 'content')
PORT = 18765

PARAMS = {
    'path1': 'hd_line.png', 'path2': 'color.png', 'path4': 'mask.png', 'path6': 'line.png',
    'path7': 'region.json', 'path8': 'line_src.png', 'path9': 'group.json', 'path10': 'hd_map.dat',
    'path11': 'progress.png',
    'localAssetsKey': 'k3Jd9sLq0ZxP2mVb', 'urlImageKey': 'u8Rt5YwE1nQa7cHs', 'loadJsonAES': 'A1b2C3d4E5f6G7h8',
    'loadJsonUrl': 'http://localhost:%d/api/' % PORT, 'downloaderUrl': 'http://localhost:%d/files/' % PORT,
    'GLKey5': 'uLine', 'GLKey6': 'uTexture', 'GLKey10': 'uMask', 'GLKey15': 'uImage',
    'GLKey16': 'uFirstColor', 'GLKey20': 'uSecondColor',
}
PARAMS_KEY = 'rftgyhuj'
PALETTE = [(244, 67, 54), (255, 193, 7), (76, 175, 80), (33, 150, 243), (156, 39, 176)]
CELL = 40
# id, name, columns, rows, groups, wallpaper, catalogue group
LEVELS = [(1001, 'cr1001', 3, 3, 3, False, 101), (1002, 'cr1002', 3, 3, 2, False, 101),
          (1003, 'cr1003', 3, 5, 3, True, 101)] + \
         [(1000 + i, 'cr%d' % (1000 + i), 3, 3, 3, False, 102) for i in range(4, 13)]
BUNDLED = ['cr1001']
GROUPS = [(101, 'Flowers'), (102, 'Animals')]
SHADERS = {
    'shader/cr_video_fbo.fsh': """precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
void main() {
    gl_FragColor = texture2D(uTexture, vTexCoord);
}
""",
    'shader/cr_video_mask.fsh': """precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uMask;
uniform sampler2D uImage;
uniform vec4 uFirstColor;
uniform vec4 uSecondColor;
void main() {
    vec4 mask = texture2D(uMask, vTexCoord);
    vec4 image = texture2D(uImage, vTexCoord);
    float first = step(distance(mask, uFirstColor), 0.01);
    float second = step(distance(mask, uSecondColor), 0.01);
    gl_FragColor = image * max(first, second);
}
""",
    'shader/cr_video_line_f.fsh': """precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform sampler2D uLine;
void main() {
    gl_FragColor = texture2D(uLine, vTexCoord);
}
""",
}


def java_hash(text):
    h = 0
    for ch in text:
        h = (31 * h + ord(ch)) & 0xFFFFFFFF
    return h - (1 << 32) if h & 0x80000000 else h


def build_file_name(key, file):
    return file[0] + str(abs(java_hash(key + file)))


def xor(data, key):
    k = key.encode()
    return bytes(b ^ k[i % len(k)] for i, b in enumerate(data))


def png(width, height, pixel):
    raw = b''.join(b'\x00' + b''.join(bytes(pixel(x, y)) for x in range(width)) for y in range(height))

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data) & 0xFFFFFFFF)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def level_files(level_id, cols, rows, groups, scale=1):
    width, height = cols * CELL, rows * CELL

    def cell(x, y):
        return (y // CELL) * cols + (x // CELL)

    def group_of(index):
        return (index // cols + index % cols) % groups

    def is_line(x, y, s=1):
        return x % (CELL * s) < 2 * s or y % (CELL * s) < 2 * s or x >= width * s - 2 * s or y >= height * s - 2 * s

    def mask_color(index):
        return (10 + index * 12, 200 - index * 7, 60 + index * 9, 255)

    color = png(width, height, lambda x, y: (0, 0, 0, 255) if is_line(x, y) else PALETTE[group_of(cell(x, y))] + (255,))
    mask = png(width, height, lambda x, y: mask_color(cell(x, y)))
    line = png(width, height, lambda x, y: (0, 0, 0, 255) if is_line(x, y) else (0, 0, 0, 0))
    hd_line = png(width * 2, height * 2, lambda x, y: (0, 0, 0, 255) if is_line(x, y, 2) else (0, 0, 0, 0))
    cover = png(width, height, lambda x, y: (0, 0, 0, 255) if is_line(x, y) else (255, 255, 255, 255))
    regions = []
    for index in range(cols * rows):
        regions.append({'identify': index, 'areaColor': list(mask_color(index)),
                        'originColor': list(PALETTE[group_of(index)] + (255,)),
                        'x': (index % cols) * CELL + CELL // 2, 'y': (index // cols) * CELL + CELL // 2,
                        'w': width, 'h': height})
    group_list = [[i for i in range(cols * rows) if group_of(i) == g] for g in range(groups)]
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in ((PARAMS['path2'], color), (PARAMS['path4'], mask), (PARAMS['path8'], line),
                           (PARAMS['path7'], json.dumps(regions)), (PARAMS['path9'], json.dumps(group_list))):
            # A fixed date keeps the zips the same from one run to the next.
            z.writestr(zipfile.ZipInfo(name, date_time=(2020, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)
    return buffer.getvalue(), cover, hd_line


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def main():
    key = PARAMS['localAssetsKey']
    write(os.path.join(ASSETS, build_file_name('localParams', PARAMS_KEY) + '.json'),
          xor(json.dumps(PARAMS, indent=1).encode(), PARAMS_KEY))
    write(os.path.join(ASSETS, build_file_name('info', key) + '.json'), xor(b'{}', key))
    for name, text in SHADERS.items():
        write(os.path.join(ASSETS, name), xor(text.encode(), key))
    # The server shares the response key and the file key with the app, as a real one would.
    catalogue = {'port': PORT, 'jsonKey': PARAMS['loadJsonAES'], 'imageKey': PARAMS['urlImageKey'], 'groups': [], 'materials': []}
    for group_id, group_name in GROUPS:
        catalogue['groups'].append({'id': group_id, 'groupName': group_name, 'sort': len(catalogue['groups'])})
    for level_id, name, cols, rows, groups, wallpaper, group_id in LEVELS:
        zip_bytes, cover, hd_line = level_files(level_id, cols, rows, groups)
        write(os.path.join(CONTENT, 'zips', name + '.zip'), zip_bytes)
        write(os.path.join(CONTENT, 'covers', name + '.jpg'), cover)
        write(os.path.join(CONTENT, 'hd', name + '.png'), hd_line)
        if name in BUNDLED:
            write(os.path.join(ASSETS, 'unline', 'zips', name + '.zip'), xor(zip_bytes, key))
            write(os.path.join(ASSETS, 'unline', 'covers', name + '.jpg'), xor(cover, key))
        catalogue['materials'].append({
            'groupId': group_id, 'id': level_id, 'materialName': name, 'sourceUrl': 'zips/%s.zip' % name,
            'sourceImg': 'covers/%s.jpg' % name, 'hdlineUrl': 'hd/%s.png' % name,
            'materialLabel': 'Wallpaper' if wallpaper else 'Normal', 'isWallpaper': wallpaper,
            'unlockType': 0, 'sort': level_id})
    write(os.path.join(ASSETS, 'unline', 'zips.txt'), xor((',' + ','.join(n + '.zip' for n in BUNDLED) + ',').encode(), key))
    write(os.path.join(ASSETS, 'unline', 'covers.txt'), xor((',' + ','.join(n + '.jpg' for n in BUNDLED) + ',').encode(), key))
    write(os.path.join(CONTENT, 'catalogue.json'), json.dumps(catalogue, indent=1).encode())


if __name__ == '__main__':
    main()
