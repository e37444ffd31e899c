# Stand-in writer for the English voice: makes en/model.onnx (the speech model that app.normalize.TtsEngine runs)
# and en/phonemizer/g2p.json, g2p_index.json, g2p.bin (the letter-to-phone network that G2pModel loads and
# EnglishPhonemizer.predictNeural runs). They are not trained models: each one computes its outputs from its inputs
# in a few plain steps, with the inputs, outputs and tensor names the app uses, so the English voice runs end to end.
# Run with Debian's python3-onnx:  /usr/bin/python3 stubs/en/make_models.py  (writes stubs/assets/en/).
import json
import os
import struct

import onnx
from onnx import TensorProto, helper

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets", "en")
SAMPLES_PER_TOKEN = 240.0  # 10 ms at 24 kHz when speed is 1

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


def const(name, dtype, dims, vals):
    return helper.make_node("Constant", [], [name], value=helper.make_tensor(name + "_v", dtype, dims, vals))


def speech():
    # Each token becomes a run of round-up(240 / speed) equal samples of level (3 * id + stress + 1) / 256, times
    # exp(pitch_shift) and pitch_range; voice 0 (F2) gives positive samples and voice 1 (M2) negative ones. So the
    # ids and stresses can be read back from the audio.
    nodes = [
        helper.make_node("Cast", ["tokens"], ["tf"], to=TensorProto.FLOAT),
        helper.make_node("Cast", ["stress"], ["sf"], to=TensorProto.FLOAT),
        const("one", TensorProto.FLOAT, [], [1.0]),
        const("three", TensorProto.FLOAT, [], [3.0]),
        const("scale", TensorProto.FLOAT, [], [1.0 / 256]),
        helper.make_node("Mul", ["tf", "three"], ["t3"]),
        helper.make_node("Add", ["t3", "sf"], ["ts"]),
        helper.make_node("Add", ["ts", "one"], ["code"]),
        helper.make_node("Mul", ["code", "scale"], ["level"]),
        const("voice_sign", TensorProto.FLOAT, [2], [1.0, -1.0]),
        helper.make_node("Gather", ["voice_sign", "voice"], ["sign"], axis=0),
        helper.make_node("Exp", ["pitch_shift"], ["pitch"]),
        helper.make_node("Mul", ["sign", "pitch"], ["g1"]),
        helper.make_node("Mul", ["g1", "pitch_range"], ["amp"]),
        helper.make_node("Mul", ["level", "amp"], ["x"]),
        const("spt", TensorProto.FLOAT, [1], [SAMPLES_PER_TOKEN]),
        helper.make_node("Div", ["spt", "speed"], ["len_f"]),
        helper.make_node("Ceil", ["len_f"], ["len_c"]),
        helper.make_node("Cast", ["len_c"], ["run"], to=TensorProto.INT64),
        const("ones", TensorProto.INT64, [2], [1, 1]),
        helper.make_node("Concat", ["ones", "run"], ["repeats"], axis=0),
        const("axis2", TensorProto.INT64, [1], [2]),
        helper.make_node("Unsqueeze", ["x", "axis2"], ["x3"]),
        helper.make_node("Tile", ["x3", "repeats"], ["runs"]),
        const("flat", TensorProto.INT64, [2], [1, -1]),
        helper.make_node("Reshape", ["runs", "flat"], ["audio"]),
    ]
    graph = helper.make_graph(nodes, "english_speech", [
        helper.make_tensor_value_info("tokens", TensorProto.INT64, [1, "N"]),
        helper.make_tensor_value_info("stress", TensorProto.INT64, [1, "N"]),
        helper.make_tensor_value_info("voice", TensorProto.INT64, [1]),
        helper.make_tensor_value_info("speed", TensorProto.FLOAT, [1]),
        helper.make_tensor_value_info("pitch_shift", TensorProto.FLOAT, [1]),
        helper.make_tensor_value_info("pitch_range", TensorProto.FLOAT, [1]),
    ], [helper.make_tensor_value_info("audio", TensorProto.FLOAT, [1, "M"])])
    model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 17)], producer_name="stubs/en/make_models.py",
                              doc_string="Stand-in, not a trained model: English speech model: tokens, stress, voice, speed, "
                                         "pitch_shift, pitch_range -> audio [1,M]")
    model.ir_version = 8
    onnx.checker.check_model(model)
    onnx.save(model, os.path.join(OUT, "model.onnx"))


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
