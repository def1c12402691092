/*
 * Builds the confirmation pop-up shown after a social action and reports its close button to a
 * SocialActionsEventsInterface. getView() inflates the layout once and caches it;
 * stablishMessageType() then sets the text and icon for success or failure, so it must be called
 * after getView().
 */
package es.veldevik.motogp.social;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogplib.R;

public class SocialConfirmationMessage {
	/**
	 * Layout base de socialConfirmationMessage
	 */
    private RelativeLayout _layout = null;
    /**
     * Callback
     */
    private SocialActionsEventsInterface _callback = null;
    /**
     * Strings usados en la pantalla
     */
    private static String social_confirmation_message_ok 		= "El mensaje se ha enviado correctamente";
    private static String social_confirmation_message_fail 		= "Ha ocurrido un error y no se ha completado la acci\u00f3n.";
    
    /**
     * Picks which of the two text and icon pairs stablishMessageType() shows.
     */
    public static enum SocialConfirmationMessageType {
    	SocialConfirmationMessageOk,
    	SocialConfirmationMessageFail
    }
    
    /**
     * Constructora parametrizada de SocialConfirmationMessage
     * 
     * @param callback Callback de la acciones de la pantalla
     */
    public SocialConfirmationMessage(SocialActionsEventsInterface callback) {
    	_callback = callback;
    }
    
    /**
     * Empty, so the inflated layout keeps the styles from its XML.
     */
    private void applyStyles(RelativeLayout layout) {
		
	}
    
    /**
     * Funcion que construye la vista de SocialConfirmationMessage
     * 
     * @return layout El layout de la vista 
     * @see SocialConfirmationMessage#applyStyles(RelativeLayout)
     */
    @SuppressWarnings("static-access")
	private RelativeLayout mountInterface() {
    	
    	ApplicationManager app = SocialHelper.getInstance();
    	LayoutInflater inflater = app.getLayoutInflater();
    	// Inflated with a null root, so the view is not attached to any parent here.
    	RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.common_social_confirmation_message, null);

    	applyStyles(layout);
    	
    	RelativeLayout mainContainer = (RelativeLayout) layout.findViewById(R.id.common_social_confirmation_message_main_container);
    	// Setting a click listener makes the container clickable, so taps on it are consumed
    	// instead of reaching views behind the message.
    	mainContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No hacer nada
			}
		});
    	
    	Button closeButton = (Button) layout.findViewById(R.id.common_social_confirmation_message_button);
    	closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes this instance so the receiver knows which message was closed; the message
				// does nothing else on close.
				_callback.socialConfirmationMessageDidSelectClose(SocialConfirmationMessage.this);
			}
		});
    	
    	return layout;
    }
    
    /**
     * Funcion que obtiene la vista de SocialConfirmationMessage. Si es NULL la crea
     * 
     * @return layout El layout de la vista
     */
    public RelativeLayout getView() {
    	// Built on the first call only; later calls return the cached layout, so listeners are set
    	// once.
    	if (_layout == null)
    		_layout = mountInterface();
    	return _layout;
    }
    
    public void stablishMessageType(SocialConfirmationMessageType messageType) {
    	// _layout is read directly, so calling this before getView() throws a
    	// NullPointerException.
    	TextView messageText = (TextView) _layout.findViewById(R.id.common_social_confirmation_message_text);
    	ImageView messageIcon = (ImageView) _layout.findViewById(R.id.common_social_confirmation_message_image);
    	switch (messageType) {
		case SocialConfirmationMessageOk:
			messageText.setText(social_confirmation_message_ok);
			messageIcon.setImageResource(R.drawable.common_social_message_ok);
			break;
		case SocialConfirmationMessageFail:
			messageText.setText(social_confirmation_message_fail);
			messageIcon.setImageResource(R.drawable.common_social_message_error);
			break;
		default:
			break;
		}
    }
}
