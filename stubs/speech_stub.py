# Shared by the stand-in writers stubs/ar/make_models.py and stubs/en/make_models.py: the ONNX helpers and the graph of
# their stand-in speech models (not trained models). Both models take tokens, stress, voice, speed, pitch_shift and
# pitch_range and give audio [1, M]: each token becomes a run of round-up(240 / speed) equal samples (10 ms at 24 kHz
# when speed is 1) of level (id_factor * id + stress + offset) * scale, times the voice's gain, exp(pitch_shift) and
# pitch_range, so that the ids and stresses can be read back from the audio.
import os

import onnx
from onnx import TensorProto, helper

SAMPLES_PER_TOKEN = 240.0


def const(name, dtype, dims, vals):
    return helper.make_node("Constant", [], [name], value=helper.make_tensor(name + "_v", dtype, dims, vals))


def save(graph, path, producer, doc):
    model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 17)], producer_name=producer,
                              doc_string="Stand-in, not a trained model: " + doc)
    model.ir_version = 8
    onnx.checker.check_model(model)
    onnx.save(model, path)


def speech_graph(name, id_factor, offset, scale, voice_gains):
    nodes = [
        helper.make_node("Cast", ["tokens"], ["tf"], to=TensorProto.FLOAT),
        helper.make_node("Cast", ["stress"], ["sf"], to=TensorProto.FLOAT),
        const("id_factor", TensorProto.FLOAT, [], [id_factor]),
        const("offset", TensorProto.FLOAT, [], [offset]),
        const("scale", TensorProto.FLOAT, [], [scale]),
        helper.make_node("Mul", ["tf", "id_factor"], ["tn"]),
        helper.make_node("Add", ["tn", "sf"], ["ts"]),
        helper.make_node("Add", ["ts", "offset"], ["code"]),
        helper.make_node("Mul", ["code", "scale"], ["level"]),
        const("voice_gain", TensorProto.FLOAT, [len(voice_gains)], voice_gains),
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
    return helper.make_graph(nodes, name, [
        helper.make_tensor_value_info("tokens", TensorProto.INT64, [1, "N"]),
        helper.make_tensor_value_info("stress", TensorProto.INT64, [1, "N"]),
        helper.make_tensor_value_info("voice", TensorProto.INT64, [1]),
        helper.make_tensor_value_info("speed", TensorProto.FLOAT, [1]),
        helper.make_tensor_value_info("pitch_shift", TensorProto.FLOAT, [1]),
        helper.make_tensor_value_info("pitch_range", TensorProto.FLOAT, [1]),
    ], [helper.make_tensor_value_info("audio", TensorProto.FLOAT, [1, "M"])])
