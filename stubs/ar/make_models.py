# Stand-in writer: makes the three Arabic ONNX models that the app loads from its assets (ar/model.onnx,
# ar/catt_encoder.onnx, ar/catt_decoder.onnx). They are not trained models: each one computes its
# outputs from its inputs in a few plain operators, with the inputs and outputs the app feeds and reads
# (SpeechSynthesizer, Phonemizer.process, AudioChunkTask), so the Arabic voice can run end to end.
# Run with Debian's python3-onnx:  /usr/bin/python3 stubs/ar/make_models.py  (writes stubs/assets/ar/).
import os

import onnx
from onnx import TensorProto, helper

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets", "ar")
CLASSES = 18  # CATT tags 0..17 (ArabicFrontEnd.symbols)
NO_MARK, FATHA = 3, 13
SAMPLES_PER_TOKEN = 240.0  # 10 ms at 24 kHz when speed is 1


def const(name, dtype, dims, vals):
    return helper.make_node("Constant", [], [name], value=helper.make_tensor(name + "_v", dtype, dims, vals))


def save(graph, file, doc):
    model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 17)], producer_name="stubs/ar/make_models.py",
                              doc_string="Stand-in, not a trained model: " + doc)
    model.ir_version = 8
    onnx.checker.check_model(model)
    onnx.save(model, os.path.join(OUT, file))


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
    # Each token becomes a run of round-up(240 / speed) equal samples of level (2 * id + stress) / 128,
    # times the voice's gain, exp(pitch_shift) and pitch_range.
    nodes = [
        helper.make_node("Cast", ["tokens"], ["tf"], to=TensorProto.FLOAT),
        helper.make_node("Cast", ["stress"], ["sf"], to=TensorProto.FLOAT),
        const("two", TensorProto.FLOAT, [], [2.0]),
        const("scale", TensorProto.FLOAT, [], [1.0 / 128]),
        helper.make_node("Mul", ["tf", "two"], ["t2"]),
        helper.make_node("Add", ["t2", "sf"], ["code"]),
        helper.make_node("Mul", ["code", "scale"], ["level"]),
        const("voice_gain", TensorProto.FLOAT, [1], [1.0]),
        helper.make_node("Gather", ["voice_gain", "voice"], ["gain"], axis=0),
        helper.make_node("Exp", ["pitch_shift"], ["pitch"]),
        helper.make_node("Mul", ["gain", "pitch"], ["g1"]),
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
    graph = helper.make_graph(nodes, "arabic_speech", [
        helper.make_tensor_value_info("tokens", TensorProto.INT64, [1, "N"]),
        helper.make_tensor_value_info("stress", TensorProto.INT64, [1, "N"]),
        helper.make_tensor_value_info("voice", TensorProto.INT64, [1]),
        helper.make_tensor_value_info("speed", TensorProto.FLOAT, [1]),
        helper.make_tensor_value_info("pitch_shift", TensorProto.FLOAT, [1]),
        helper.make_tensor_value_info("pitch_range", TensorProto.FLOAT, [1]),
    ], [helper.make_tensor_value_info("audio", TensorProto.FLOAT, [1, "M"])])
    save(graph, "model.onnx", "Arabic speech model: tokens, stress, voice, speed, pitch_shift, pitch_range -> audio [1,M]")


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    encoder()
    decoder()
    speech()
