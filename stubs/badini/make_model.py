# Stand-in writer: makes stubs/badini/model.onnx, a stand-in for the Badini voice model that the app
# decrypts from voice.bin (which is bound to the signing certificate and cannot be had here). It is not
# a trained model and is not merged into the assets: tests hand its bytes to new app.text.TtsEngine(...).
# It declares the 14 inputs that TtsEngine.synthesize feeds and computes "audio" [1, S] from them: each
# token becomes a tone of 480 / speed samples at 24 kHz, whose frequency follows the token id, its
# stress, pitch_shift, pitch_level and the mean of voice_code; pitch_anchor scales the amplitude.
# Run with Debian's python3-onnx:  /usr/bin/python3 stubs/badini/make_model.py
import math
import os

import onnx
from onnx import TensorProto, helper

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "model.onnx")
SAMPLE_RATE = 24000.0
SAMPLES_PER_TOKEN = 480.0  # 20 ms when speed is 1


def const(name, value):
    return helper.make_node("Constant", [], [name], value=helper.make_tensor(name + "_v", TensorProto.FLOAT, [1], [value]))


def main():
    f, i64 = TensorProto.FLOAT, TensorProto.INT64
    inputs = [helper.make_tensor_value_info("tokens", i64, [1, "T"]),
              helper.make_tensor_value_info("stress", i64, [1, "T"])]
    inputs += [helper.make_tensor_value_info(n, f, [1, "D" + n]) for n in
               ("voice_code", "frame_code", "rhythm_code", "melody_code")]
    inputs += [helper.make_tensor_value_info(n, f, [1]) for n in
               ("melody_mix", "speed", "pitch_shift", "pitch_range", "body", "breath", "pitch_level", "pitch_anchor")]
    nodes = [
        const("c_step", 0.03), const("c_one", 1.0), const("c_stress", 0.15), const("c_level", 0.05),
        const("c_voice", 0.1), const("c_base", 110.0), const("c_hop", SAMPLES_PER_TOKEN),
        const("c_omega", 2.0 * math.pi / SAMPLE_RATE), const("c_amp", 0.3),
        # per-token frequency [1, T]
        helper.make_node("Cast", ["tokens"], ["tok_f"], to=f),
        helper.make_node("Mul", ["tok_f", "c_step"], ["tok_s"]),
        helper.make_node("Add", ["tok_s", "c_one"], ["tok_factor"]),
        helper.make_node("Cast", ["stress"], ["str_f"], to=f),
        helper.make_node("Mul", ["str_f", "c_stress"], ["str_s"]),
        helper.make_node("Add", ["str_s", "c_one"], ["str_factor"]),
        helper.make_node("Mul", ["pitch_level", "c_level"], ["lvl"]),
        helper.make_node("Add", ["pitch_shift", "lvl"], ["log_shift"]),
        helper.make_node("Exp", ["log_shift"], ["shift"]),
        helper.make_node("ReduceMean", ["voice_code"], ["voice_mean"], axes=[1], keepdims=0),
        helper.make_node("Mul", ["voice_mean", "c_voice"], ["voice_s"]),
        helper.make_node("Add", ["voice_s", "c_one"], ["voice_factor"]),
        helper.make_node("Mul", ["c_base", "shift"], ["base1"]),
        helper.make_node("Mul", ["base1", "voice_factor"], ["base"]),
        helper.make_node("Mul", ["tok_factor", "str_factor"], ["factor"]),
        helper.make_node("Mul", ["factor", "base"], ["freq"]),
        # samples per token: max(1, floor(480 / speed))
        helper.make_node("Div", ["c_hop", "speed"], ["hop_raw"]),
        helper.make_node("Floor", ["hop_raw"], ["hop_floor"]),
        helper.make_node("Max", ["hop_floor", "c_one"], ["hop_f"]),
        helper.make_node("Cast", ["hop_f"], ["hop"], to=i64),
        helper.make_node("Shape", ["tokens"], ["tok_shape"]),
        helper.make_node("Concat", ["tok_shape", "hop"], ["wide_shape"], axis=0),
        helper.make_node("Constant", [], ["axis2"], value=helper.make_tensor("axis2_v", i64, [1], [2])),
        helper.make_node("Unsqueeze", ["freq", "axis2"], ["freq3"]),
        helper.make_node("Expand", ["freq3", "wide_shape"], ["freq_wide"]),
        helper.make_node("Constant", [], ["flat_shape"], value=helper.make_tensor("flat_shape_v", i64, [2], [1, -1])),
        helper.make_node("Reshape", ["freq_wide", "flat_shape"], ["freq_flat"]),
        # phase accumulation and a sine per sample
        helper.make_node("Mul", ["freq_flat", "c_omega"], ["step"]),
        helper.make_node("Constant", [], ["axis1"], value=helper.make_tensor("axis1_v", i64, [], [1])),
        helper.make_node("CumSum", ["step", "axis1"], ["phase"]),
        helper.make_node("Sin", ["phase"], ["wave"]),
        helper.make_node("Mul", ["c_amp", "pitch_anchor"], ["amp"]),
        helper.make_node("Mul", ["wave", "amp"], ["audio"]),
    ]
    graph = helper.make_graph(nodes, "badini_stand_in", inputs, [helper.make_tensor_value_info("audio", f, [1, "S"])])
    model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 17)], producer_name="stubs/badini/make_model.py",
                              doc_string="Stand-in, not a trained model: a tone per token, computed from the inputs.")
    model.ir_version = 8
    onnx.checker.check_model(model)
    onnx.save(model, OUT)


if __name__ == "__main__":
    main()
