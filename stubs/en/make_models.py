# Stand-in writer for the English voice: makes en/model.onnx (the speech model that app.normalize.TtsEngine runs)
# and en/phonemizer/g2p.json, g2p_index.json, g2p.bin (the letter-to-phone network that G2pModel loads and
# EnglishPhonemizer.predictNeural runs). They are not trained models: each one computes its outputs from its inputs
# in a few plain steps, with the inputs, outputs and tensor names the app uses, so the English voice runs end to end.
# Run with Debian's python3-onnx:  /usr/bin/python3 stubs/en/make_models.py  (writes stubs/assets/en/).
import json
import os
import struct

import sys

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
from speech_stub import save, speech_graph  # noqa: E402

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets", "en")

# G2P: letter ids are 1-based positions in LETTERS; each letter is read as one ARPAbet symbol (x as K, q as K),
# the apostrophe as nothing.
LETTERS = "abcdefghijklmnopqrstuvwxyz'"
LETTER_PHONES = {
    "a": "AE1", "b": "B", "c": "K", "d": "D", "e": "EH1", "f": "F", "g": "G", "h": "HH", "i": "IH1", "j": "JH",
    "k": "K", "l": "L", "m": "M", "n": "N", "o": "AA1", "p": "P", "q": "K", "r": "R", "s": "S", "t": "T",
    "u": "AH1", "v": "V", "w": "W", "x": "K", "y": "Y", "z": "Z",
}
SYMBOLS = sorted(set(LETTER_PHONES.values()))
SLOTS = 2


def speech():
    # Voice 0 (F2) gives positive samples and voice 1 (M2) negative ones.
    graph = speech_graph("english_speech", 3.0, 1.0, 1.0 / 256, [1.0, -1.0])
    save(graph, os.path.join(OUT, "model.onnx"), "stubs/en/make_models.py",
         "English speech model: tokens, stress, voice, speed, pitch_shift, pitch_range -> audio [1,M]")


def g2p():
    # No conv blocks and no GRU layers: x[c*S+s] = embed[id_c] + slot[s], then the output layer. Dimension k < 27
    # is letter k+1, dimension 27 marks slot 1. The output layer scores a letter's symbol from its dimension and
    # the blank (class 0) from the slot mark, so slot 0 gives the letter's symbol and slot 1 a blank, which keeps
    # doubled letters apart in the greedy CTC reading.
    dim = len(LETTERS) + 1
    classes = len(SYMBOLS) + 1
    embed = [[0.0] * dim for _ in range(len(LETTERS) + 1)]
    for i, letter in enumerate(LETTERS):
        if letter in LETTER_PHONES:
            embed[i + 1][i] = 1.0
    slot = [[0.0] * dim for _ in range(SLOTS)]
    slot[1][dim - 1] = 10.0
    out_w = [[0.0] * dim for _ in range(classes)]
    for i, letter in enumerate(LETTERS):
        if letter in LETTER_PHONES:
            out_w[SYMBOLS.index(LETTER_PHONES[letter]) + 1][i] = 1.0
    out_w[0][dim - 1] = 10.0
    out_b = [0.0] * classes
    tensors = [("embed__weight", [len(LETTERS) + 1, dim], embed), ("slot", [SLOTS, dim], slot),
               ("out__weight", [classes, dim], out_w), ("out__bias", [classes], out_b)]
    index = {}
    floats = []
    for name, shape, rows in tensors:
        index[name] = {"shape": shape, "offset": len(floats)}
        floats += [v for row in rows for v in row] if isinstance(rows[0], list) else rows
    folder = os.path.join(OUT, "phonemizer")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "g2p.json"), "w") as f:
        json.dump({"_": "Stand-in, not a trained model; written by stubs/en/make_models.py", "slots": SLOTS,
                   "convs": 0, "layers": 0, "letters": LETTERS, "symbols": SYMBOLS}, f)
    with open(os.path.join(folder, "g2p_index.json"), "w") as f:
        json.dump(index, f)
    # g2p.bin is raw little-endian float32 without a header, so the stand-in note lives in g2p.json.
    with open(os.path.join(folder, "g2p.bin"), "wb") as f:
        f.write(struct.pack("<%df" % len(floats), *floats))


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    speech()
    g2p()
