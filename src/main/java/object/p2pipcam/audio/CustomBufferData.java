/*
 * Plain holder pairing a CustomBufferHead with its payload bytes.
 */
package object.p2pipcam.audio;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
