// Stand-in for the Kakao game platform's result callback.
package com.kakaogame;

public interface KGResultCallback<T> {
	void onResult(KGResult<T> result);
}
