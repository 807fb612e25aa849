/*
 * Plain holder for a start code and a length value.
 */
package object.p2pipcam.audio;

public class CustomBufferHead {
	public int startcode;
	public int length;
}
