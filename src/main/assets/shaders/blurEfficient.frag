// One-direction Gaussian blur. weight[0] is the centre tap and weight[i] the tap i texels away
// on each side (the CPU normalises them for this mirrored use). dir is (1,0) or (0,1) and
// resolution is the size in pixels of the texture being read.
#ifdef GL_ES
precision mediump float;
#endif

// Must be at least the kernelSize the code sets (ScreenRenderer.KERNEL_SIZE = 10).
#define MAX_KERNEL_SIZE 10

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec2 resolution;
uniform int kernelSize;
uniform vec2 dir;
uniform float weight[MAX_KERNEL_SIZE];

void main() {
    vec2 texelStep = dir / resolution;
    vec4 sum = texture2D(u_texture, v_texCoords) * weight[0];

    // GLSL ES 2 needs a constant loop bound, so loop to the maximum and stop at kernelSize.
    for (int i = 1; i < MAX_KERNEL_SIZE; i++) {
        if (i >= kernelSize) {
            break;
        }
        vec2 offset = texelStep * float(i);
        sum += texture2D(u_texture, v_texCoords + offset) * weight[i];
        sum += texture2D(u_texture, v_texCoords - offset) * weight[i];
    }

    gl_FragColor = v_color * sum;
}
