// Stand-in for the Videoplaza SDK's ad requestor: holds the listener that receives an ad request's answer.
package se.videoplaza.kit.adrequestor;

import java.util.List;

import se.videoplaza.kit.model.Ad;

public class AdRequestor {

	public interface AdRequestListener {
		void onComplete(List<Ad> ads);
	}
}
