// Placeholder for the game SDK script that the engine evaluates for game type 9.
