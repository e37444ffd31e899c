# Stand-in writer: makes the three Arabic ONNX models that the app loads from its assets (ar/model.onnx,
# ar/catt_encoder.onnx, ar/catt_decoder.onnx). They are not trained models: each one computes its
# outputs from its inputs in a few plain operators, with the inputs and outputs the app feeds and reads
# (SpeechSynthesizer, Phonemizer.process, AudioChunkTask), so the Arabic voice can run end to end.
# Run with Debian's python3-onnx:  /usr/bin/python3 stubs/ar/make_models.py  (writes stubs/assets/ar/).
import os

import sys

from onnx import TensorProto, helper

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
import speech_stub  # noqa: E402
from speech_stub import const, speech_graph  # noqa: E402

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets", "ar")
CLASSES = 18  # CATT tags 0..17 (ArabicFrontEnd.symbols)
NO_MARK, FATHA = 3, 13


def save(graph, file, doc):
    speech_stub.save(graph, os.path.join(OUT, file), "stubs/ar/make_models.py", doc)


def encoder():
    # Letter ids 4..39 (ArabicFrontEnd.charToId) get a fatha, the space (3) no mark: row id of table E is
    # one-hot on that tag. The all-true mask is folded in as a factor of 1 (its maximum).
    table = []
    for i in range(41):
        row = [0.0] * CLASSES
        row[FATHA if 4 <= i <= 39 else NO_MARK] = 1.0
        table += row
    nodes = [
        const("E", TensorProto.FLOAT, [41, CLASSES], table),
        helper.make_node("Gather", ["E", "src"], ["emb"], axis=0),
        helper.make_node("Cast", ["src_mask"], ["maskf"], to=TensorProto.FLOAT),
        helper.make_node("ReduceMax", ["maskf"], ["seen"], keepdims=0),
        helper.make_node("Mul", ["emb", "seen"], ["enc_out"]),
    ]
    graph = helper.make_graph(nodes, "catt_encoder", [
        helper.make_tensor_value_info("src", TensorProto.INT64, [1, "S"]),
        helper.make_tensor_value_info("src_mask", TensorProto.BOOL, [1, 1, "S", "S"]),
    ], [helper.make_tensor_value_info("enc_out", TensorProto.FLOAT, [1, "S", CLASSES])])
    save(graph, "catt_encoder.onnx", "CATT encoder: src int64 [1,S], src_mask bool [1,1,S,S] -> [1,S,18]")


def decoder():
    # Logits over the 18 tags, one row per letter: the encoder rows through an identity layer.
    eye = [1.0 if r == c else 0.0 for r in range(CLASSES) for c in range(CLASSES)]
    nodes = [
        const("W", TensorProto.FLOAT, [CLASSES, CLASSES], eye),
        helper.make_node("MatMul", ["enc_src", "W"], ["logits"]),
    ]
    graph = helper.make_graph(nodes, "catt_decoder", [
        helper.make_tensor_value_info("enc_src", TensorProto.FLOAT, [1, "S", CLASSES]),
    ], [helper.make_tensor_value_info("logits", TensorProto.FLOAT, [1, "S", CLASSES])])
    save(graph, "catt_decoder.onnx", "CATT decoder: enc_src [1,S,18] -> float logits [1,S,18]")


def speech():
    graph = speech_graph("arabic_speech", 2.0, 0.0, 1.0 / 128, [1.0])
    save(graph, "model.onnx", "Arabic speech model: tokens, stress, voice, speed, pitch_shift, pitch_range -> audio [1,M]")


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    encoder()
    decoder()
    speech()
