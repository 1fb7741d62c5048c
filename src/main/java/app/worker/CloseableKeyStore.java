/*
 * Abstract key store base that also implements Closeable, adding no members itself.
 */
package app.worker;

import java.io.Closeable;

public abstract class CloseableKeyStore extends KeyStoreBase
	implements Closeable
{
}
