/*
 * Runnable whose run builds a new MacNativeOperationsTest and keeps no reference to it.
 */
package com.peldevik.client.platform.mac;

final class MacNativeOperationsTestClosure2
  implements Runnable
{
  public void run()
  {
    new MacNativeOperationsTest();
  }
}
