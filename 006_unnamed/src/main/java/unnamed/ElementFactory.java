/*
 * Turns a short markup code into a new widget by testing the code against each known string in
 * turn and returning on the first exact, case-sensitive match. Each call builds a fresh object, so
 * no instance is shared between callers. An unknown code gives null, and a null code throws
 * NullPointerException because equals is called on it.
 */
package unnamed;

public final class ElementFactory
{

    /**
     * Codes that share a prefix, such as SC and SCR, TE and TEW, or SB and SBT, do not clash
     * because equals compares whole strings, so the order of these tests does not change the
     * result.
     */
    public static Widget createElement(String markupID)
    {
        if (markupID.equals("AV"))
        {

            return new VideoPlayer();

        }

        if (markupID.equals("BT"))
        {

            return new LabelItem();

        }

        if (markupID.equals("GP"))
        {

            return new GridPanel();

        }

        if (markupID.equals("SN"))
        {

            return new RadioGroup();

        }

        if (markupID.equals("BD"))
        {

            return new LookupTable();

        }

        if (markupID.equals("IM"))
        {

            return new ImageWidget();

        }

        if (markupID.equals("PD"))
        {

            return new ExpandableRow();

        }

        if (markupID.equals("NB"))
        {

            return new NavBar();

        }

        if (markupID.equals("NI"))
        {

            return new ReelItem();

        }

        if (markupID.equals("TE"))
        {

            return new TextLabel();

        }

        if (markupID.equals("SC"))
        {

            return new Component();

        }

        if (markupID.equals("SB"))
        {

            return new DownDisplay();

        }

        if (markupID.equals("VP"))
        {

            return new ScrollContainer();

        }

        if (markupID.equals("FC"))
        {

            return new PlayChart();

        }

        if (markupID.equals("SCR"))
        {

            return new ProgressBar();

        }

        if (markupID.equals("TB"))
        {

            return new TextArea();

        }

        if (markupID.equals("OP"))
        {

            return new PagedList();

        }

        if (markupID.equals("TEW"))
        {

            return new MultiTapField();

        }

        if (markupID.equals("SBT"))
        {

            return new TextSwitchItem();

        }

        if (markupID.equals("TAB"))
        {

            return new GridTable();

        }

        if (markupID.equals("LIST"))
        {

            return new ScrollPanel();

        }

        if (markupID.equals("LRN"))
        {

            return new PagedList2();

        }

        if (markupID.equals("UDN"))
        {

            return new SelectableTable();

        }

        if (markupID.equals("MW"))
        {

            return new PagedPanel();

        }

        if (markupID.equals("BGT"))
        {

            return new ChoiceGroup();

        }

        if (markupID.equals("LD"))
        {

            return new AnimatedSprite();

        }

        if (markupID.equals("TKR"))
        {

            return new TickerPanel();

        }

        // Any unlisted code, including lowercase or padded forms such as "av" or " AV", ends here,
        // so callers must check for null before using the widget.
        return null;
    }

}
