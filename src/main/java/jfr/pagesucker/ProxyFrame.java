package jfr.pagesucker;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

import jfr.awt.MessageDialog;

import unnamed.Main;

/*================================================*/
/**
 * The frame for the proxy settings.
 */
public class ProxyFrame extends SuckerFrame {
	TextField textfield_proxy_host;
	TextField textfield_proxy_port;

	/**
	 * Constructor.
	 */
	public ProxyFrame(SuckerFrameOwner in_owner) {
		super(in_owner, "Settings: Proxies & Firewalls");
	}

	/**
	 * Sets up the frame's contents.
	 */
	protected void setUpFrameContents() {
		this.addToGridBag(new Label("HTTP proxy host (empty for none):"), 0, 1, GridBagConstraints.WEST);
		this.textfield_proxy_host = new TextField(Constants.PROXY_HOST_TEXTFIELD_SIZE);
		this.textfield_proxy_host.setBackground(Color.white);
		this.addToGridBag(this.textfield_proxy_host, 0, 0, GridBagConstraints.WEST);

		this.addToGridBag(new Label("Port:"), 1, 1, GridBagConstraints.WEST);
		this.textfield_proxy_port = new TextField(6);
		this.textfield_proxy_port.setBackground(Color.white);
		this.addToGridBag(this.textfield_proxy_port, 1, 0, GridBagConstraints.WEST);

		this.updateFromEditingSettings();
	}

	/**
	 * Copies the values into the editing settings; refuses a port out of range while a proxy host
	 * is set.
	 */
	public boolean saveContentsValues() {
		String host = this.textfield_proxy_host.getText().trim();
		int port = Settings.loadIntValue(this.textfield_proxy_port.getText().trim(), 0);

		if (port < 1 || port > 65535) {
			if (host.length() > 0) {
				new MessageDialog(this, "The proxy port must be a number from 1 to 65535.", MessageDialog.CAUTION).handle();
				return false;
			}
			// Without a host the port is not used; the last valid one is kept.
			port = Main.sucker.editing_settings.proxy_port;
		}

		Main.sucker.editing_settings.proxy_host = host;
		Main.sucker.editing_settings.proxy_port = port;
		return true;
	}

	/**
	 * Shows the values of the editing settings.
	 */
	public void updateFromEditingSettings() {
		this.textfield_proxy_host.setText(Main.sucker.editing_settings.proxy_host);
		this.textfield_proxy_port.setText(String.valueOf(Main.sucker.editing_settings.proxy_port));
	}

} /*EOC*/
