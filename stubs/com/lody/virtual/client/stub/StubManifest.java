// Stand-in for the virtual-app engine's stub settings (com.lody.virtual.client.stub.StubManifest):
// only the authority setting the app writes.
package com.lody.virtual.client.stub;

public class StubManifest {

	public static String STUB_CP_AUTHORITY = "virtual_stub_";
}
