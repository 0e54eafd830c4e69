package ebank.applet;

/**
 * Csak a nezetet mutato login uzemeltetoinek letrehozasa
 */
class CreateViewUser extends CreateUser
{
	/**
	 * This page size is passed to both settings panels.
	 */
	@Override
	public int getPageSize()
    {
        return 6;
    }
	/**
	 * Only the load and save commands differ; all page logic is inherited.
	 */
	@Override
	public String getLoadCommand(){return "loadViewUsers";}
   	@Override
   	public String getSetCommand(){return "setViewUserData";}
}
