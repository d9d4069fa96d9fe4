// Background gradient: vertex stage shared by bgSixPointsGradient.frag and
// bgSixPointsGradientWithFog.frag. Attributes and u_projTrans are the ones SpriteBatch sets.
// u_time is only read here (vertex stages always have highp floats), and only its slow sine
// phases go to the fragment stage, so large time values keep their precision.
attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
uniform float u_time;

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec4 v_fogPhase;

void main() {
    v_color = a_color;
    // SpriteBatch packs the colour into a float and loses the top alpha bit.
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;

    // Slow periods (about 2 to 4 minutes) for the drifting fog.
    v_fogPhase = vec4(
        sin(u_time * 0.031),
        cos(u_time * 0.023),
        sin(u_time * 0.047 + 1.7),
        cos(u_time * 0.019 + 0.6));

    gl_Position = u_projTrans * a_position;
}
