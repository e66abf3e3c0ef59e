/*
 * Provides the base AWT window for the program's control and settings windows. A subclass supplies
 * the contents and the save and refresh hooks, and this class builds the shared menu bar, lays out
 * components with GridBagLayout, places the window and shows it. Construction runs setup, which
 * calls setUpFrameMenu and then the subclass's setUpFrameContents before the window is placed and
 * made visible. Because this happens inside the superclass constructor, a subclass's own field
 * initializers and constructor body have not yet run when setUpFrameContents is called. Closing
 * through the close box or the Close item runs saveContentsValues and then the owning
 * SuckerFrameOwner's disposeFrame, and the Settings menu opens the other settings windows through
 * Main.sucker.
 */
package jfr.pagesucker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jfr.awt.MessageDialog;

import unnamed.Main;

/**
 * The frame listens to its own menus for actions, and itemStateChanged is left empty so subclasses
 * can override it.
 */
public abstract class SuckerFrame extends Frame implements ActionListener, ItemListener
{
	/**
	 * Handles the window's close box. The control frame quits the program, and any other frame
	 * closes only when it has an owner and its contents save successfully. An ownerless frame
	 * other than the control frame stays open.
	 */
	static class SuckerFrameAdapter extends WindowAdapter
	{
		/**
		 * This is the frame that setup registered this adapter on.
		 */
		private final SuckerFrame frame;
        //---------------------------------------------------------------------------------------------------------

        public void windowClosing(WindowEvent evt)
        {
            // Identity with Main.sucker.frame_control is what singles out the control window from
            // the settings windows.
            if (evt.getWindow() == Main.sucker.frame_control)
                Main.sucker.quitApplication();
			else
			{
				if (frame.owner != null)
				{
					// A false return from the subclass keeps the window open, and disposeFrame is
					// not called.
					if (frame.saveContentsValues())
						frame.owner.disposeFrame();
				}
			}
        }
		//---------------------------------------------------------------------------------------------------------

		SuckerFrameAdapter(SuckerFrame frame)
		{
			super();
			this.frame = frame;
		}
		//---------------------------------------------------------------------------------------------------------
	}

    /**
     * One constraints object is shared by all frames. addToGridBag overwrites the five fields it
     * uses before each add, and GridBagLayout.setConstraints stores a copy, so reuse does not
     * alter components already added. Fields it never sets keep their defaults.
     */
    private static GridBagConstraints grid_bag_constraints = new GridBagConstraints();
    //-------------------------------------------------------------------------------------------------------------

	private static Color macos8_background = new Color(0xDEDEDE);
	//-------------------------------------------------------------------------------------------------------------

    private SuckerFrameOwner owner;
    //-------------------------------------------------------------------------------------------------------------

	public SuckerFrame(SuckerFrameOwner in_owner, String title)
	{
		super(title);

		owner = in_owner;

		if (Main.sucker.settings_options.isRememberWindowPositions() == true)
			setup(owner.getSavedFrameLocation(), owner.getSavedFrameSize());
		else
			setup(null, null);
	}
	//-------------------------------------------------------------------------------------------------------------

	public SuckerFrame(String title, Point location, Dimension size)
	{
		super(title);

		owner = null;

		setup(location, size);
	}
	//-------------------------------------------------------------------------------------------------------------

    protected void setup(Point in_frame_location, Dimension in_frame_size)
    {
        // Components inherit this font on the Mac unless they set their own.
        if (PageSucker.os_type == Constants.OS_MACINTOSH)
            setFont(new Font("Geneva", Font.PLAIN, 10));

		setBackground(macos8_background);

        // The layout must be in place before setUpFrameContents runs, since addToGridBag casts the
        // container's layout to GridBagLayout.
        setLayout(new GridBagLayout());
        setUpFrameMenu();
        setUpFrameContents();

		addWindowListener(new SuckerFrameAdapter(this));

		// Placement comes last so that pack sees every component added by setUpFrameContents. This
		// call also makes the frame visible.
		setFrameLocationAndSize(in_frame_location, in_frame_size);
    }
	//-------------------------------------------------------------------------------------------------------------

    protected void setFrameLocationAndSize(Point in_frame_location, Dimension in_frame_size)
    {
		// Size is settled before location so that the screen check and the centring below use the
		// final size.
		boolean use_default_frame_location = (in_frame_location == null);

		// Without a saved size, pack sizes the frame to the preferred sizes of its components.
		if (in_frame_size != null)
			setSize(in_frame_size);
		else
			pack();

		if (in_frame_location != null)
		{
			// A saved position is kept only if the frame's rectangle there overlaps the screen
			// rectangle, which starts at (0,0); even a partial overlap counts. For example, a
			// 400x300 frame saved at (1100, 50) on a 1024x768 screen falls back to the default.
			Rectangle absolute_frame_bounds = new Rectangle(in_frame_location, getSize());

			Rectangle screen_bounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

			if (screen_bounds.intersects(absolute_frame_bounds))
				setLocation(in_frame_location);
			else
				use_default_frame_location = true;
		}

		if (use_default_frame_location)
		{
			// Default placement puts the control frame in the top-left corner on the Mac and
			// centres it elsewhere. For example, a 400x300 frame on a 1024x768 screen lands at
			// (312, 234).
			if (this instanceof ControlFrame)
			{
				int x, y;

				if (PageSucker.os_type == Constants.OS_MACINTOSH)
				{
					x = 5;
					y = 5;
				}
				else
				{
					Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension frame_size = getSize();

					x = (screen_size.width - frame_size.width) / 2;
					y = (screen_size.height - frame_size.height) / 2;
				}

				setLocation(x, y);
			}
			else
			{
				// Other frames open 20 pixels right of and below the control frame, which must
				// already exist at this point. getLocation returns a new Point, so translating it
				// leaves the control frame where it is.
				Point location = Main.sucker.frame_control.getLocation();
				location.translate(20, 20);

				setLocation(location);
			}

		}

		setVisible(true);
    }
	//-------------------------------------------------------------------------------------------------------------

	public abstract void updateFromEditingSettings();
	//---------------------------------------------------------------------------------------------------------

	protected abstract void setUpFrameContents();
	//-------------------------------------------------------------------------------------------------------------

	public Insets getInsets()
	{
		// Works on a copy so the object from the superclass is not changed, then adds a 15-pixel
		// margin on each side. For example, a native top inset of 22 becomes 37.
		Insets insets = (Insets)super.getInsets().clone();

		insets.top += 15;
		insets.bottom += 15;
		insets.left += 15;
		insets.right += 15;
		return insets;
	}
	//-------------------------------------------------------------------------------------------------------------

	public void setUpFrameMenu()
    {
        // A menu bar is built only on the Mac, or on the control frame. Labels double as
        // the action commands matched in actionPerformed; both use the Constants.MENU_ names.
        if (PageSucker.os_type == Constants.OS_MACINTOSH || this instanceof ControlFrame)
        {
            // Close, with the W shortcut, is offered only on the Mac, where every frame gets its
            // own menu bar.
            Menu menu_file = new Menu("File");

			if (PageSucker.os_type == Constants.OS_MACINTOSH)
			{
				menu_file.add(new MenuItem(Constants.MENU_CLOSE, new MenuShortcut(KeyEvent.VK_W)));
				menu_file.add("-");
			}

			// Register appears only when no beta expiration date is set.
			if (PageSucker.beta_expiration_date == null)
				menu_file.add(Constants.MENU_REGISTER);

			if (PageSucker.os_type == Constants.OS_MACINTOSH || PageSucker.os_type == Constants.OS_WINDOWS)
				menu_file.add(Constants.MENU_CHECK_FOR_NEW_RELEASE);

			menu_file.add("-");
			menu_file.add(new MenuItem(Constants.MENU_QUIT, new MenuShortcut(KeyEvent.VK_Q)));
			// The frame itself listens on each menu, so the actionPerformed of the frame that owns
			// the bar handles the choice.
			menu_file.addActionListener(this);

			// The second argument makes Settings a tear-off menu where the platform supports one.
			Menu menu_settings = new Menu("Settings", true);
            menu_settings.add(Constants.MENU_HTML);
            menu_settings.add(Constants.MENU_DATA);
            menu_settings.add(Constants.MENU_RAM_FILES);
			menu_settings.add(Constants.MENU_M3U_FILES);
            menu_settings.add(Constants.MENU_SCRIPT);
			menu_settings.add(Constants.MENU_OPTIONS);
			menu_settings.add(Constants.MENU_EXPERT);
            menu_settings.add(Constants.MENU_PROXY);
			menu_settings.add(Constants.MENU_AUTHENTICATION);
			menu_settings.add("-");
			menu_settings.add(Constants.MENU_SAVE_SETTINGS_AS);
            menu_settings.add(Constants.MENU_RESTORE_SETTINGS);
            menu_settings.add("-");
            menu_settings.add(Constants.MENU_SAVE_DEFAULT_SETTINGS);
			menu_settings.add(Constants.MENU_FACTORY_SETTINGS);
			menu_settings.addActionListener(this);

            MenuBar menubar = new MenuBar();
			menubar.add(menu_file);
            menubar.add(menu_settings);

			// The Help menu with About is built only on Windows.
			if (PageSucker.os_type == Constants.OS_WINDOWS)
			{
				Menu menu_help = new Menu("Help");
				menu_help.add(Constants.MENU_ABOUT);
				menu_help.addActionListener(this);

				menubar.add(menu_help);
			}

            // Calling this method again, as SuckerFrameOwner.showFrame does, replaces the frame's
            // menu bar with a freshly built one.
            setMenuBar(menubar);
		}
	}
	//-------------------------------------------------------------------------------------------------------------

	protected void addToGridBag(Container container, Component component, int y, int width, int anchor, int fill)
	{
		// The container must use a GridBagLayout, or this cast throws ClassCastException. A
		// container with no layout is skipped, and the component is not added.
		GridBagLayout the_layout = (GridBagLayout)container.getLayout();

		if (the_layout != null)
		{
			// RELATIVE places the component just after the last one added in row y, so a row's
			// components must be added left to right. A width of GridBagConstraints.REMAINDER (0)
			// ends the row.
			grid_bag_constraints.gridx = GridBagConstraints.RELATIVE;
			grid_bag_constraints.gridy = y;
			grid_bag_constraints.anchor = anchor;
			grid_bag_constraints.gridwidth = width;
			grid_bag_constraints.fill = fill;

			the_layout.setConstraints(component, grid_bag_constraints);
			container.add(component);
        }
	}
	//-------------------------------------------------------------------------------------------------------------

	protected void addToGridBag(Container container, Component component, int y, int width, int anchor)
	{
		// These shorter overloads default the container to this frame and the fill to NONE.
		addToGridBag(container, component, y, width, anchor, GridBagConstraints.NONE);
	}
	//-------------------------------------------------------------------------------------------------------------

	protected void addToGridBag(Component component, int y, int width, int anchor, int fill)
	{
		addToGridBag(this, component, y, width, anchor, fill);
	}
	//-------------------------------------------------------------------------------------------------------------

	protected void addToGridBag(Component component, int y, int width, int anchor)
	{
		addToGridBag(this, component, y, width, anchor, GridBagConstraints.NONE);
	}
	//-------------------------------------------------------------------------------------------------------------

	protected int addVerticalSpace(int row)
	{
		// An empty Label spanning the rest of the row gives blank vertical space, because a width
		// of 0 is GridBagConstraints.REMAINDER. The next free row is returned; for example, row 4
		// in puts the label on row 4 and returns 5.
		addToGridBag(new Label(), row, 0, GridBagConstraints.CENTER);
		return row + 1;
	}
	//-------------------------------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
        String command = evt.getActionCommand();

		// Only events whose source is a Menu are handled, and the command string is compared with
		// the Constants.MENU_ labels. Events from any other source are ignored.
		if (source instanceof Menu)
			if (command.equals(Constants.MENU_CLOSE))
			{
				// Close on the control frame quits the program. On any other frame it follows the
				// same save-then-dispose path as the close box.
				if (this instanceof ControlFrame)
					Main.sucker.quitApplication();
				else
					if (owner != null)
						if (saveContentsValues())
							owner.disposeFrame();
			}
			else if (command.equals(Constants.MENU_REGISTER))
				Registration.showRegistrationDialog();
			else if (command.equals(Constants.MENU_CHECK_FOR_NEW_RELEASE))
			{
				// Only one release check thread runs at a time. A second request shows a stop
				// dialog instead of starting another check.
				if (ReleaseCheckerThread.getThreadInstance() == null)
					new ReleaseCheckerThread(false).start();
				else
					new MessageDialog(Main.sucker.frame_control, "There is already a new release check running (maybe in the background). Please wait until it is finished before starting a new check.", MessageDialog.STOP).handle();
			}
			else if (command.equals(Constants.MENU_QUIT))
				Main.sucker.quitApplication();
			else if (command.equals(Constants.MENU_HTML))
				Main.sucker.settings_html.showFrame();
			else if (command.equals(Constants.MENU_DATA))
				Main.sucker.settings_data.showFrame();
			else if (command.equals(Constants.MENU_RAM_FILES))
				Main.sucker.settings_ram_files.showFrame();
			else if (command.equals(Constants.MENU_M3U_FILES))
				Main.sucker.settings_m3u_files.showFrame();
			else if (command.equals(Constants.MENU_SCRIPT))
				Main.sucker.settings_script.showFrame();
			else if (command.equals(Constants.MENU_OPTIONS))
				Main.sucker.settings_options.showFrame();
			else if (command.equals(Constants.MENU_EXPERT))
				Main.sucker.settings_expert.showFrame();
			else if (command.equals(Constants.MENU_PROXY))
				Main.sucker.settings_proxy.showFrame();
			else if (command.equals(Constants.MENU_AUTHENTICATION))
				Main.sucker.settings_authentication.showFrame();
            else if (command.equals(Constants.MENU_SAVE_SETTINGS_AS))
            {
				// Settings from the windows are first gathered into editing_settings, and if
				// gathering fails nothing is saved.
				if (Main.sucker.gatherEditingSettings() == true)
				    Main.sucker.editing_settings.saveToFile(false);
			}
            else if (command.equals(Constants.MENU_SAVE_DEFAULT_SETTINGS))
            {
				if (Main.sucker.gatherEditingSettings() == true)
				{
				    // The note comes only when the file is written; a failed write has shown its own.
				    if (Main.sucker.editing_settings.saveToFile(true))
						new MessageDialog(Main.sucker.frame_control, "Your current settings have been saved as default settings. From now on, they will be used whenever PageSucker is launched.", MessageDialog.NOTE).handle();
				}
            }
			else if (command.equals(Constants.MENU_RESTORE_SETTINGS))
			{
                // After loading, the frames are refreshed from editing_settings so the windows
                // show the loaded values.
                Main.sucker.editing_settings.loadFromFile(false);
				Main.sucker.updateFramesFromEditingSettings();
			}
			else if (command.equals(Constants.MENU_FACTORY_SETTINGS))
			{
				// Resets editing_settings and refreshes the frames. The note then points the user
				// to Save Default Settings to keep these values as the startup defaults.
				Main.sucker.editing_settings.setDefaultValues();
				Main.sucker.updateFramesFromEditingSettings();

				new MessageDialog(Main.sucker.frame_control, "Factory settings have been restored. To use them as default settings when PageSucker starts up, choose \"Save Default Settings\" from the \"Settings\" menu.", MessageDialog.NOTE).handle();
			}
			else if (command.equals(Constants.MENU_ABOUT))
				AboutBox.show();
	}
	//-------------------------------------------------------------------------------------------------------------

	public void itemStateChanged(ItemEvent evt)
	{
	}
	//-------------------------------------------------------------------------------------------------------------

	public abstract boolean saveContentsValues();
	//---------------------------------------------------------------------------------------------------------
}
//=================================================================================================================
