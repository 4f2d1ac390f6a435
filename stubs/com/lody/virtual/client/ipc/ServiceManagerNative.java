// Stand-in for the virtual-app engine's service manager (com.lody.virtual.client.ipc.ServiceManagerNative):
// only the authority setting the app writes.
package com.lody.virtual.client.ipc;

public class ServiceManagerNative {

	public static String SERVICE_CP_AUTH = "virtual.service.BinderProvider";
}
