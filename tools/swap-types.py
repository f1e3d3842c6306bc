#!/usr/bin/env python3
"""Swaps two resource type ids of the app's package (0x7f) after aapt1 has built it.

aapt1 insists that the attr type is the package's first type (0x7f01....: "First type is not
attr!"), while the code names its theme attributes as 0x7f04.... and its animations as
0x7f01..... android-res.sh therefore hands aapt the public*.xml pins with the two type ids
swapped (mode `pins`), and swaps them back in what aapt wrote (mode `apk`: resources.arsc and
every binary XML of the .ap_; mode `text`: R.txt and R.java).

usage: swap-types.py pins <res dir>          (rewrites its values*/public*.xml in place)
       swap-types.py apk <resources.ap_>
       swap-types.py text <file>...
"""
import glob, re, struct, sys, zipfile

A, B = 0x01, 0x04
PKG = 0x7f


def swap_id(v):
    if v >> 24 == PKG and (v >> 16 & 0xff) in (A, B):
        return (v & 0xff00ffff) | ((B if v >> 16 & 0xff == A else A) << 16)
    return v


def patch_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def patch_value(buf, off):
    # Res_value: size u16, res0 u8, dataType u8, data u32; references and attributes (plain or dynamic)
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):
        patch_u32(buf, off + 4)


def chunks(buf, start, end):
    while start < end:
        ctype, hsize, size = struct.unpack_from('<HHI', buf, start)
        yield start, ctype, hsize, size
        start += size


def patch_type_chunk(buf, c, hsize):
    tid, flags = buf[c + 8], buf[c + 9]
    assert flags == 0, 'sparse or 16-bit type chunks are not written by aapt1'
    buf[c + 8] = B if tid == A else A if tid == B else tid
    count, entries = struct.unpack_from('<II', buf, c + 12)
    for i in range(count):
        off = struct.unpack_from('<I', buf, c + hsize + 4 * i)[0]
        if off == 0xffffffff:
            continue
        e = c + entries + off
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # a bag: parent, count, then (name, Res_value) pairs
            patch_u32(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            for k in range(n):
                m = e + esize + 12 * k
                patch_u32(buf, m)
                patch_value(buf, m + 4)
        else:
            patch_value(buf, e + esize)


def patch_arsc(data):
    buf = bytearray(data)
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for p, ctype, phsize, psize in chunks(buf, hsize, size):
        if ctype != 0x0200 or struct.unpack_from('<I', buf, p + 8)[0] != PKG:
            continue
        type_strings = p + struct.unpack_from('<I', buf, p + 268)[0]
        count = struct.unpack_from('<I', buf, type_strings + 8)[0]
        assert count >= B, 'fewer types than the ids to swap'
        offsets = type_strings + struct.unpack_from('<H', buf, type_strings + 2)[0]
        a, b = (struct.unpack_from('<I', buf, offsets + 4 * (t - 1))[0] for t in (A, B))
        struct.pack_into('<I', buf, offsets + 4 * (A - 1), b)
        struct.pack_into('<I', buf, offsets + 4 * (B - 1), a)
        for c, ctype2, hsize2, _ in chunks(buf, p + phsize, p + psize):
            if ctype2 == 0x0202:  # type spec: the id byte
                buf[c + 8] = B if buf[c + 8] == A else A if buf[c + 8] == B else buf[c + 8]
            elif ctype2 == 0x0201:
                patch_type_chunk(buf, c, hsize2)
    return bytes(buf)


def patch_xml(data):
    buf = bytearray(data)
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for c, ctype, chsize, csize in chunks(buf, hsize, size):
        if ctype == 0x0180:  # the resource map: an attribute id for each attribute name
            for off in range(c + chsize, c + csize, 4):
                patch_u32(buf, off)
        elif ctype == 0x0102:  # start element: each attribute's typed value
            ext = c + chsize
            start, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                patch_value(buf, ext + start + asize * i + 12)
        elif ctype == 0x0104:  # text: its typed value
            patch_value(buf, c + chsize + 4)
    return bytes(buf)


def patch_apk(path):
    with zipfile.ZipFile(path) as z:
        items = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(path, 'w') as z:
        for info, data in items:
            if info.filename == 'resources.arsc':
                data = patch_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = patch_xml(data)
            z.writestr(info, data)


def swap_text(s):
    return re.sub(r'0x7f(0[14])([0-9a-fA-F]{4})\b',
                  lambda m: '0x7f%02x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), s)


if __name__ == '__main__':
    mode, args = sys.argv[1], sys.argv[2:]
    if mode == 'pins':
        files = [f for d in args for f in glob.glob(d + '/values*/public*.xml')]
    elif mode == 'text':
        files = args
    else:
        files = []
        for a in args:
            patch_apk(a)
    for f in files:
        s = open(f, encoding='utf-8').read()
        open(f, 'w', encoding='utf-8').write(swap_text(s))
