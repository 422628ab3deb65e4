/*
 * Builds and drives a paint program's tool strip. The strip has a header row with a right-aligned
 * arrow button, and below it two rows of image buttons that pick a drawing tool, toggle fill, and
 * trigger undo, redo, clear and file actions. The constructor loads the images and lays the
 * buttons out at 30-pixel steps, and paint draws them. Touch points passed to isPressed,
 * isReleased and the arrow, undo and redo checks update selectedTool, the fill flag and the
 * highlighted button. Three pairs of shape buttons share one spot each, and a mode flag picks
 * which button of each pair is drawn and answers touches.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ToolBox
{

	/**
	 * Used only for its width, when placing the arrow and when painting the background and
	 * divider.
	 */
	private MIDPCanvas canvas;

	private int topY;		// top y coord
	private int height;		// total height of the ToolBox including arrow button and Tool buttons

	private BBImageButton pencilButton;
	private BBImageButton lineButton;
	private BBImageButton arcButton;
	private BBImageButton circleButton;
	private BBImageButton ellipseButton;
	private BBImageButton rectangleButton;
	private BBImageButton squareButton;
	private BBImageButton roundedRectangleButton;
	private BBImageButton roundedSquareButton;

	private BBImageButton fillButton;
	private BBImageButton eraserButton;

	private BBImageButton undoButton;
	private BBImageButton redoButton;

	private BBImageButton clearButton;
	private BBImageButton fileButton;

	/**
	 * Each flag picks the visible, touchable button of a pair at a shared position: false shows
	 * ellipse, rectangle or rounded rectangle; true shows circle, square or rounded square.
	 */
	private boolean squareMode;
	private boolean roundedSquareMode;
	private boolean circleMode;

	/**
	 * Toggled by the fill button independently of selectedTool and read through fill().
	 */
	private boolean fillMode;

	private BrushBBButton brushButton;

	/**
	 * The highlighted tool button: on a change, press() goes first to this outgoing button and
	 * then to the incoming one.
	 */
	private BBButton selectedButton;
	private BBImageButton arrowButton;

	/**
	 * previousTool keeps the tool in use before a one-shot CLEAR or FILE action, so setToLastTool
	 * can return to it.
	 */
	private int selectedTool;
	private int previousTool;

	public final int PENCIL = 0;
	public final int BRUSH = 1;
	public final int LINE = 2;
	public final int ARC = 3;
	public final int ELIPSE = 4;
	public final int CIRCLE = 5;
	public final int RECTANGLE = 6;
	public final int SQUARE = 7;
	public final int ROUNDED_RECTANGLE = 8;
	public final int ROUNDED_SQUARE = 9;
	public final int FILL = 10;
	public final int ERASER = 11;
	public final int CAMERA = 12;
	public final int CLEAR = 13;
	public final int FILE = 14;

	public ToolBox(MIDPCanvas canvas, int x, int y)
	{
		this.canvas = canvas;
		topY = y;
		int top = y;
		int left = x;

		try
		{
			Image arrowUpImage = Image.createImage("/images/navigation/arrow_bottom_up_button.png");
			Image arrowDownImage = Image.createImage("/images/navigation/arrow_bottom_down_button.png");

			// The arrow sits flush with the canvas's right edge, one pixel below the top, and the
			// tool row starts under it, so top advances by its height.
			arrowButton = new BBImageButton(arrowDownImage, arrowUpImage, canvas.getWidth()-arrowUpImage.getWidth(), top+1);
			arrowButton.setPadding(0,10,0,0);
			top += arrowButton.getHeight();

			Image pencilImage = Image.createImage("/images/navigation/pencil.png");
			Image pencilSelectedImage = Image.createImage("/images/navigation/pencil_selected.png");
			pencilButton = new BBImageButton(pencilImage, pencilSelectedImage, left, top);
			// Pencil starts as the selection, so it gets the initial press() that later selection
			// changes hand on.
			pencilButton.press();
			selectedButton = pencilButton;
			// Buttons step 30 pixels right from x: pencil x, brush x+30, line x+60, arc x+90,
			// circle or ellipse x+120, rectangle or square x+150, rounded pair x+180, fill x+210.
			left += 30;

			ElipticalBrush brush = new ElipticalBrush(4, 4);
			brushButton = new BrushBBButton(left, top, 30, 30, false, brush);

			left += 30;

			Image lineImage = Image.createImage("/images/navigation/line.png");
			Image lineSelectedImage = Image.createImage("/images/navigation/line_selected.png");
			lineButton = new BBImageButton(lineImage, lineSelectedImage, left, top);

			left += 30;

			Image arcImage = Image.createImage("/images/navigation/arc.png");
			Image arcSelectedImage = Image.createImage("/images/navigation/arc_selected.png");
			arcButton = new BBImageButton(arcImage, arcSelectedImage, left, top);

			left += 30;

			Image circleImage = Image.createImage("/images/navigation/circle.png");
			Image circleSelectedImage = Image.createImage("/images/navigation/circle_selected.png");
			circleButton = new BBImageButton(circleImage, circleSelectedImage, left, top);

			Image ellipseImage = Image.createImage("/images/navigation/elipse.png");
			Image ellipseSelectedImage = Image.createImage("/images/navigation/elipse_selected.png");
			// Ellipse is placed exactly over the circle button; circleMode decides which of the
			// two is drawn and hit-tested.
			ellipseButton = new BBImageButton(ellipseImage, ellipseSelectedImage, left, top);

			circleMode = false;

			left+=30;

			Image rectangleImage = Image.createImage("/images/navigation/rectangle.png");
			Image rectangleSelectedImage = Image.createImage("/images/navigation/rectangle_selected.png");
			rectangleButton = new BBImageButton(rectangleImage, rectangleSelectedImage, left, top);

			Image squareImage = Image.createImage("/images/navigation/square.png");
			Image squareSelectedImage = Image.createImage("/images/navigation/square_selected.png");
			squareButton = new BBImageButton(squareImage, squareSelectedImage, left, top);

			squareMode = false;

			left += 30;

			Image roundedRectangleImage = Image.createImage("/images/navigation/rounded_rectangle.png");
			Image roundedRectangleSelectedImage = Image.createImage("/images/navigation/rounded_rectangle_selected.png");
			roundedRectangleButton = new BBImageButton(roundedRectangleImage, roundedRectangleSelectedImage, left, top);

			Image roundedSquareImage = Image.createImage("/images/navigation/rounded_square.png");
			Image roundedSquareSelectedImage = Image.createImage("/images/navigation/rounded_square_selected.png");
			roundedSquareButton = new BBImageButton(roundedSquareImage, roundedSquareSelectedImage, left, top);

			roundedSquareMode = false;

			left += 30;

			Image fillImage = Image.createImage("/images/navigation/fill.png");
			Image fillSelectedImage = Image.createImage("/images/navigation/fill_selected.png");
			fillButton = new BBImageButton(fillImage, fillSelectedImage, left, top);

			// The second row begins 30 pixels lower, and its buttons use fixed x positions that do
			// not depend on the x argument.
			top += 30;

			Image floodImage = Image.createImage("/images/navigation/flood.png");
			Image floodSelectedImage = Image.createImage("/images/navigation/flood_selected.png");
			new BBImageButton(floodImage, floodSelectedImage, 0, top);

			Image eraserImage = Image.createImage("/images/navigation/eraser.png");
			Image eraserSelectedImage = Image.createImage("/images/navigation/eraser_selected.png");
			eraserButton = new BBImageButton(eraserImage, eraserSelectedImage, 30, top);

			Image undoImage = Image.createImage("/images/navigation/undo.png");
			Image undoSelectedImage = Image.createImage("/images/navigation/undo_selected.png");
			undoButton = new BBImageButton(undoSelectedImage, undoImage, 90, top);

			Image redoImage = Image.createImage("/images/navigation/redo.png");
			Image redoSelectedImage = Image.createImage("/images/navigation/redo_selected.png");
			redoButton = new BBImageButton(redoSelectedImage, redoImage, 120, top);

			Image clearImage = Image.createImage("/images/navigation/clear_button.png");
			clearButton = new BBImageButton(clearImage, null, 150, top);
			Image fileImage = Image.createImage("/images/navigation/file_button.png");
			fileButton = new BBImageButton(fileImage, null, 180, top);

			// Counts the arrow row plus two rows, each as tall as the file image; for example, a
			// 20-pixel arrow and 30-pixel images give 80.
			height = fileImage.getHeight() + fileImage.getHeight()+arrowButton.getHeight();
		}
		catch(Exception e)
		{
		}

		// Set again after the try block so selectedTool is PENCIL even when image loading throws
		// partway.
		selectedButton = pencilButton;
		selectedTool = PENCIL;

	}

	public int getY()
	{
		return topY;
	}

	/**
	 * Shifts the whole strip by y pixels; every stored button moves with topY so hit tests keep
	 * matching what paint draws.
	 */
	public void translateY(int y)
	{
		topY += y;

		arrowButton.translateY(y);
		pencilButton.translateY(y);
		brushButton.translateY(y);
		lineButton.translateY(y);
		arcButton.translateY(y);
		circleButton.translateY(y);
		ellipseButton.translateY(y);
		rectangleButton.translateY(y);
		squareButton.translateY(y);
		roundedRectangleButton.translateY(y);
		roundedSquareButton.translateY(y);

		fillButton.translateY(y);
		eraserButton.translateY(y);

		undoButton.translateY(y);
		redoButton.translateY(y);
		clearButton.translateY(y);
		fileButton.translateY(y);
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Height of the two tool rows alone, without the arrow row.
	 */
	public int getBoxesHeight()
	{
		return height - arrowButton.getHeight();
	}

	public void paint(Graphics g)
	{

		// Fills white from topY plus the arrow height down through both tool rows, so the arrow
		// row itself is left unpainted.
		g.setColor(255, 255, 255);
		g.fillRect(0, topY+height-getBoxesHeight(), canvas.getWidth(), getBoxesHeight());

		arrowButton.paintButton(g);
		pencilButton.paintButton(g);
		brushButton.paintButton(g);
		lineButton.paintButton(g);
		arcButton.paintButton(g);

		// Only the button of each pair that matches its mode flag is drawn.
		if(circleMode== true)
		{
			circleButton.paintButton(g);
		}
		else
		{
			ellipseButton.paintButton(g);
		}

		if(squareMode== true)
		{
			squareButton.paintButton(g);
		}
		else
		{
			rectangleButton.paintButton(g);

		}

		if(roundedSquareMode== true)
		{
			roundedSquareButton.paintButton(g);
		}
		else
		{
			roundedRectangleButton.paintButton(g);
		}



		fillButton.paintButton(g);
		eraserButton.paintButton(g);

		undoButton.paintButton(g);
		redoButton.paintButton(g);

		clearButton.paintButton(g);
		fileButton.paintButton(g);

		g.setColor(0, 0, 0);
		// A black rule, inset 2 pixels at each side, separates the arrow row from the tool rows.
		g.drawLine(2, topY+arrowButton.getHeight(), canvas.getWidth()-2, topY+arrowButton.getHeight());
	}


	/**
	 * Handles the end of a touch: the first matching button moves the highlight to itself, sets
	 * selectedTool and returns true. Clear, undo, redo and the arrow are not checked here, so a
	 * release on them returns false.
	 */
	public boolean isReleased(int x, int y)
	{
		if(pencilButton.isReleased(x,y))
		{
			selectedButton.press();
			selectedButton = pencilButton;
			selectedButton.press();
			selectedTool = PENCIL;
			return true;
		}
		else if (brushButton.isReleased(x,y))
		{
			selectedButton.press();
			selectedButton = brushButton;
			selectedButton.press();
			selectedTool = BRUSH;
			return true;
		}
		else if(lineButton.isReleased(x,y))
		{
			selectedButton.press();
			selectedButton = lineButton;
			selectedButton.press();
			selectedTool = LINE;
			return true;
		}

		else if(arcButton.isReleased(x,y))
		{
			selectedButton.press();
			selectedButton = arcButton;
			selectedButton.press();
			selectedTool = ARC;
			return true;
		}

		else if(ellipseButton.isReleased(x,y) && circleMode == false)
		{
			selectedButton.press();
			selectedButton = ellipseButton;
			selectedButton.press();
			selectedTool = ELIPSE;
			return true;
		}

		else if(circleButton.isReleased(x,y) && circleMode == true)
		{
			selectedButton.press();
			selectedButton = circleButton;
			selectedButton.press();
			selectedTool = CIRCLE;
			return true;
		}

		else if(rectangleButton.isReleased(x,y) && squareMode == false)
		{
			selectedButton.press();
			selectedButton = rectangleButton;
			selectedButton.press();
			selectedTool = RECTANGLE;
			return true;
		}

		else if(squareButton.isReleased(x,y) && squareMode == true)
		{
			selectedButton.press();
			selectedButton = squareButton;
			selectedButton.press();
			selectedTool = SQUARE;
			return true;
		}

		else if(roundedRectangleButton.isReleased(x,y) && roundedSquareMode == false)
		{
			selectedButton.press();
			selectedButton = roundedRectangleButton;
			selectedButton.press();
			selectedTool = ROUNDED_RECTANGLE;
			return true;
		}

		else if(roundedSquareButton.isReleased(x,y) && roundedSquareMode == true)
		{
			selectedButton.press();
			selectedButton = roundedSquareButton;
			selectedButton.press();
			selectedTool = ROUNDED_SQUARE;
			return true;
		}

		else if(fillButton.isReleased(x,y))
		{
			// Fill presses only itself and flips fillMode; the current tool and highlight stay as
			// they were.
			fillButton.press();
			fillMode = !(fillMode);
			return true;
		}

		else if(eraserButton.isReleased(x,y))
		{
			selectedButton.press();
			selectedButton = eraserButton;
			selectedButton.press();
			selectedTool = ERASER;
			return true;
		}
		else if(fileButton.isReleased(x,y))
		{
			// File is a one-shot action: the tool in use is saved first so setToLastTool can
			// restore it.
			previousTool = selectedTool;
			selectedTool = FILE;
			return true;
		}

		return false;
	}


	public boolean isArrowButtonReleased(int x, int y)
	{
		if(arrowButton.isReleased(x,y))
		{
			arrowButton.press();
			return true;
		}

		return false;
	}

	/**
	 * Undo acts only while its button reports pressedState() true; both buttons then get press(),
	 * and isRedoReleased does the same with the roles reversed.
	 */
	public boolean isUndoReleased(int x, int y)
	{
		if (undoButton.isReleased(x,y) && undoButton.pressedState())
		{
			undoButton.press();
			redoButton.press();
			return true;
		}
		return false;
	}

	public boolean isRedoReleased(int x, int y)
	{
		if (redoButton.isReleased(x,y) && redoButton.pressedState())
		{
			redoButton.press();
			undoButton.press();
			return true;
		}
		return false;
	}

	/**
	 * Handles the start of a touch. Clear saves the previous tool, as File does, and brush selects
	 * as in isReleased. Pressing the visible button of a shape pair flips its mode flag and picks
	 * the other shape, without moving selectedButton. For example, with circleMode false, pressing
	 * the ellipse spot sets CIRCLE, and paint then shows the circle button there.
	 */
	public boolean isPressed(int x, int y)
	{

		if(clearButton.isPressed(x,y))
		{
			previousTool = selectedTool;
			selectedTool = CLEAR;
			return true;
		}
		else if (brushButton.isPressed(x,y))
		{
			selectedButton.press();
			selectedButton = brushButton;
			selectedButton.press();
			selectedTool = BRUSH;
			return true;
		}

		else if(ellipseButton.isPressed(x,y) && circleMode == false)
		{

			circleMode=true;
			selectedTool = CIRCLE;
			return true;
		}

		else if(circleButton.isPressed(x,y) && circleMode == true)
		{
			circleMode = false;
			selectedTool = ELIPSE;
			return true;
		}

		else if(rectangleButton.isPressed(x,y) && squareMode == false)
		{
			squareMode = true;
			selectedTool = SQUARE;
			return true;
		}

		else if(squareButton.isPressed(x,y) && squareMode == true)
		{
			squareMode=false;
			selectedTool = RECTANGLE;
			return true;
		}

		else if(roundedRectangleButton.isPressed(x,y) && roundedSquareMode == false)
		{
			roundedSquareMode =true;
			selectedTool = ROUNDED_SQUARE;
			return true;
		}

		else if(roundedSquareButton.isPressed(x,y) && roundedSquareMode == true)
		{
			roundedSquareMode = false;
			selectedTool = ROUNDED_RECTANGLE;
			return true;
		}

		return false;
	}




	public int getSelectedTool()
	{
		return selectedTool;
	}

	/**
	 * Example: with LINE in use, pressing clear saves LINE and sets CLEAR; this call then sets and
	 * returns LINE.
	 */
	public int setToLastTool()
	{
		selectedTool = previousTool;
		return selectedTool;
	}

	public Brush getBrush()
	{
		return brushButton.getBrush();
	}

	public void setBrush(Brush brush)
	{
		brushButton.setBrush(brush);

	}

	public boolean fill()
	{
		return	fillMode;
	}

	/**
	 * Returns false when undo is already pressed and redo is not; otherwise it forces that state
	 * and returns true.
	 */
	public boolean undoRedoReset()
	{
		if(undoButton.pressedState() && !redoButton.pressedState())
		{
     		return false;
     	}
     	else
     	{
     		undoButton.setState(true);
			redoButton.setState(false);
			return true;
     	}


	}

}
