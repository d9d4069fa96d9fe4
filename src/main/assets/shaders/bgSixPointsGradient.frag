// Six-colour background gradient (top, middle and bottom rows, each a left-to-right blend),
// dithered with the blue noise texture to hide banding. Drawn into the background frame buffer,
// whose size is u_resolution.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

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

// Side of the square noise texture (shaders/blueTri.png).
const float NOISE_SIZE = 64.0;

vec3 sixPointGradient(vec2 uv) {
    vec3 top = mix(u_top_left_color.rgb, u_top_right_color.rgb, uv.x);
    vec3 middle = mix(u_middle_left_color.rgb, u_middle_right_color.rgb, uv.x);
    vec3 bottom = mix(u_bottom_left_color.rgb, u_bottom_right_color.rgb, uv.x);
    // y = 0 is the bottom of the frame buffer.
    if (uv.y < 0.5) {
        return mix(bottom, middle, smoothstep(0.0, 1.0, uv.y * 2.0));
    }
    return mix(middle, top, smoothstep(0.0, 1.0, uv.y * 2.0 - 1.0));
}

void main() {
    vec2 uv = clamp(gl_FragCoord.xy / u_resolution, 0.0, 1.0);
    vec3 color = sixPointGradient(uv);

    // The noise texture is clamped, not repeated, so wrap the lookup here.
    float noise = texture2D(u_blue_dither, fract(gl_FragCoord.xy / NOISE_SIZE)).r;
    // u_small is half of u_big, so this is a zero-mean offset in [-u_small, u_small].
    color += vec3(noise * u_big - u_small);

    vec4 base = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(clamp(color, 0.0, 1.0) * base.rgb, base.a);
}
