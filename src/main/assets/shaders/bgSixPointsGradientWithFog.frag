// Same six-colour gradient as bgSixPointsGradient.frag, with a soft fog that drifts slowly.
// The fog phases come from the vertex stage (v_fogPhase, driven by u_time).
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec4 v_fogPhase;

uniform sampler2D u_texture;
uniform sampler2D u_blue_dither;
uniform float u_big;
uniform float u_small;
uniform vec2 u_resolution;

uniform vec4 u_top_left_color;
uniform vec4 u_top_right_color;
uniform vec4 u_middle_left_color;
uniform vec4 u_middle_right_color;
uniform vec4 u_bottom_left_color;
uniform vec4 u_bottom_right_color;

const float NOISE_SIZE = 64.0;
// How much the densest fog lightens the gradient.
const float FOG_STRENGTH = 0.08;

vec3 sixPointGradient(vec2 uv) {
    vec3 top = mix(u_top_left_color.rgb, u_top_right_color.rgb, uv.x);
    vec3 middle = mix(u_middle_left_color.rgb, u_middle_right_color.rgb, uv.x);
    vec3 bottom = mix(u_bottom_left_color.rgb, u_bottom_right_color.rgb, uv.x);
    if (uv.y < 0.5) {
        return mix(bottom, middle, smoothstep(0.0, 1.0, uv.y * 2.0));
    }
    return mix(middle, top, smoothstep(0.0, 1.0, uv.y * 2.0 - 1.0));
}

// Smooth 0..1 fog density made of a few interfering waves; small arguments only, so it stays
// exact enough at mediump.
float fog(vec2 uv) {
    vec2 p = uv + 0.35 * v_fogPhase.xy;
    float f = sin(p.x * 3.1 + 1.3 * sin(p.y * 2.3 + 2.0 * v_fogPhase.z));
    f += sin(p.y * 4.2 - 1.1 * cos(p.x * 2.7 + 2.0 * v_fogPhase.w));
    f += 0.5 * sin((p.x + p.y) * 5.3 + 3.0 * v_fogPhase.x);
    return smoothstep(0.0, 1.0, f / 5.0 + 0.5);
}

void main() {
    vec2 uv = clamp(gl_FragCoord.xy / u_resolution, 0.0, 1.0);
    vec3 color = sixPointGradient(uv);

    color = mix(color, vec3(1.0), FOG_STRENGTH * fog(uv));

    float noise = texture2D(u_blue_dither, fract(gl_FragCoord.xy / NOISE_SIZE)).r;
    color += vec3(noise * u_big - u_small);

    vec4 base = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(clamp(color, 0.0, 1.0) * base.rgb, base.a);
}
