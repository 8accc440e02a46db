// Stand-in for the m2m2 host (stubs/): an error that the code does not expect.
package com.serotonin;

public class ShouldNeverHappenException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ShouldNeverHappenException(String message) {
		super(message);
	}
}
